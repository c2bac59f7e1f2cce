/*
 * Event payload carrying an int type plus a float slide offset, an int parallax offset or both,
 * chosen by which constructor is called. The value string can be set only through its setter.
 */
package com.evrera.uaandroid.bean.req;

public class Req_EventBaseActivity {

    private int type;
    private String value;
    private int ParallaxOffset;
    /**
     * Because this is boxed, it stays null when the int-only constructor is used, and unboxing
     * that null into a float throws NullPointerException.
     */
    private Float slideOffset;

    public Req_EventBaseActivity(int type, Float slideOffset) {
        this.type = type;
        this.slideOffset = slideOffset;
    }

    /**
     * Overload resolution picks this constructor for an int second argument and the Float one for
     * a float, so passing 1 rather than 1f leaves slideOffset null.
     */
    public Req_EventBaseActivity(int type, int parallaxOffset) {
        this.type = type;
        ParallaxOffset = parallaxOffset;
    }

    public Req_EventBaseActivity(int type, int parallaxOffset, Float slideOffset) {
        this.type = type;
        ParallaxOffset = parallaxOffset;
        this.slideOffset = slideOffset;
    }

    public Req_EventBaseActivity() {
    }

    public int getParallaxOffset() {
        return ParallaxOffset;
    }

    public void setParallaxOffset(int parallaxOffset) {
        ParallaxOffset = parallaxOffset;
    }

    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Float getSlideOffset() {
        return slideOffset;
    }

    public void setSlideOffset(Float slideOffset) {
        this.slideOffset = slideOffset;
    }
}
