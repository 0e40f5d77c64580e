/*
 * Pairs an image path with its checked flag; lacking equals, list lookups match instances by
 * identity.
 */
package com.elrotra.imagecreation;

public class ImagePath {
    String path;
    boolean isChack;

    public String getPath() {
        return path;
    }

    public void setPath(String name) {
        this.path = name;
    }

    public boolean isCheck() {
        return isChack;
    }

    public void setCheck(boolean check) {
        this.isChack = check;
    }
}
