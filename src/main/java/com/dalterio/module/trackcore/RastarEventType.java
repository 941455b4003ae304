/*
 * Kinds of role event a game can report, from entering the game to updating a role.
 */
package com.dalterio.module.trackcore;

/**
 * 角色事件类型
 */
public enum RastarEventType {
    ENTER_GAME,
    ROLE_CREATE,
    ROLE_LEVELUP,
    ROLE_UPDATE
}
