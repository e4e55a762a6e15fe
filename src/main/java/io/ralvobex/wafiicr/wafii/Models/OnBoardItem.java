/*
 * Holds one onboarding page's image resource ID, which reads 0 until set and is what
 * OnBoardAdapter displays.
 */
package io.ralvobex.wafiicr.wafii.Models;

public class OnBoardItem {


    int imageID;


    public int getImageID() {
        return imageID;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }



}
