/*
 * Public-field holder for one semantic reply: answer text, an rc code, a service name and two JSON
 * objects.
 */
package com.iflytek.askrobot.aiui.model.data;

import org.json.JSONObject;

public class SemanticResult {
    public String answer;
    public int rc;
    public String service;
    public JSONObject data;
    public JSONObject semantic;
}
