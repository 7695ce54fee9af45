package cn.tellevel.qysdk.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A platform reply: {"code": 200, "message": "...", "data": {...}}.
 */
public class QyApiResponse {
    private final int code;
    private final String message;
    private final JSONObject data;

    private QyApiResponse(int code, String message, JSONObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /** Throws when the text is no JSON object. */
    public static QyApiResponse parse(String res) throws JSONException {
        JSONObject json = new JSONObject(res);
        return new QyApiResponse(json.optInt("code", -1), json.optString("message", ""),
                json.optJSONObject("data"));
    }

    public boolean isCode(int code) {
        return this.code == code;
    }

    public String getMessage() {
        return message;
    }

    /** The data object, or null when the reply has none. */
    public JSONObject getData() {
        return data;
    }
}
