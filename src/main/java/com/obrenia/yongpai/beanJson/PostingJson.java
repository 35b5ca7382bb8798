/*
 * Holds the values of a new circle post as plain strings, all set through setters before the post
 * goes out. Unlike the reply classes beside it, it has no base class, so its content is exactly
 * these thirteen fields. Any field never set stays null.
 */
package com.obrenia.yongpai.beanJson;

/**
 * A circle post being sent: the user (userId, token), title, body, the circle, pictures and videos as
 * JSON texts, place (position, x latitude, y longitude), sign and the server time it was written at.
 */
public class PostingJson {
    private String userId;
    /**
     * userId and token belong together: a post built without them carries null for both.
     */
    private String token;
    private String circleId;
    private String title;
    private String body;
    private String type;
    /**
     * imgs and vedios have setters but no getters, so code using this class can write them but
     * cannot read them back through it.
     */
    private String imgs;
    private String vedios;
    private String position;
    /**
     * x and y are text, not numbers, so a coordinate keeps the exact string it was given and no
     * parsing or rounding happens in this class.
     */
    private String x;
    private String y;
    private String sign;
    /**
     * Like imgs, globalDateitem has only a setter. It holds the server time as text.
     */
    private String globalDateitem;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public void setVedios(String vedios) {
        this.vedios = vedios;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setGlobalDateitem(String globalDateitem) {
        this.globalDateitem = globalDateitem;
    }
}
