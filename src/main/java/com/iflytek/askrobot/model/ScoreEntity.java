/*
 * Score subtype that adds nothing and inherits all of its members from ChatEntity.
 */
package com.iflytek.askrobot.model;

public class ScoreEntity extends ChatEntity {
}
