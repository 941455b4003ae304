/*
 * Kinds of share content; ShareDialogManager requires different fields for each kind before it
 * shows the dialog.
 */
package com.dalterio.module.share.bean;

/**
 * 分享内容类型
 */
public enum ShareContentType {
    LINK_CONECTION,
    TEXT,
    IMAGE,
    VIDEO
}
