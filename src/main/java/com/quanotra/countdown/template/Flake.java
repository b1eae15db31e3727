/*
 * Holds one particle's position, size, speed, rotation and scaled bitmap. The first createFlake
 * places a new flake at a random spot in one of eight start regions around or across the screen,
 * and the second places it at a given point. Both take size from the size slider times density,
 * speed from the speed slider, and a tilt angle from the flake count. Restart later reuses the
 * same object for another pass: it re-rolls size, drift offset, start position and motion values
 * with the same kinds of ranges, but keeps the bitmap already scaled.
 */
package com.quanotra.countdown.template;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

public class Flake {
    public float x,y;
    int width,height;
    public Bitmap bitmap;
    /**
     * Static, so every flake shares it; each createFlake call assigns a new empty map to it before
     * looking up the width.
     */
    public static HashMap<Integer, Bitmap> bitmapMap;
    float speed;
    float offset = 0;
    float rotation;
    float rotationSpeed;
    float angle;

    /**
     * direction chooses the start region, from 1 to 8. Any other value keeps the random
     * on-screen position.
     */
    static Flake createFlake(float screenWidth, float screenHeight, Bitmap mbitmap, int direction, int speed_seekbar, int size_seekbar,int numOfFlakes,float density) {
        Flake flake = new Flake();
        bitmapMap = new HashMap<Integer, Bitmap>();

        // A flake is shaped and sized based on the bitmap
        flake.width = (int) ((size_seekbar * density) + (Math.random() * 20));
        // The flake keeps the bitmap's height to width ratio: a 100x50 bitmap gives 0.5.
        float ratio = ((float) mbitmap.getHeight() / mbitmap.getWidth());
        // Example: a size slider of 20 and a density of 2 give a width of 40 to 59, and with a 0.5
        // ratio the height is 20 to 29.
        flake.height = (int) (flake.width * ratio);
        // When numOfFlakes is 20, the angle is -2, -1, 0 or 1 halved, which gives -1 to 0.5. When
        // it is 60, the angle is -2 to 1. Any other value gives -3 to 1. The cast to int truncates
        // toward zero.
        if (numOfFlakes == 20) {
            flake.angle = (int) ((Math.random() * 4) - 2);
            flake.angle = flake.angle / 2;
        } else {
            if (numOfFlakes == 60) {
                flake.angle = (int) ((Math.random() * 4) - 2);
            } else {
                flake.angle = (int) ((Math.random() * 5) - 3);
            }
        }

        // Position the flake anywhere on the screen
        flake.y = (float) (Math.random() * (screenHeight - flake.width));
        flake.x = (float) (Math.random() * (screenWidth - flake.width));

        switch (direction) {
            case 1://top
                // Top: with a screen height of 1000 and a flake width of 50, y falls from -500 up
                // to 450, so about half the flakes start above the screen.
                flake.y = (float) (Math.random() * (screenHeight - flake.width) - screenHeight / 2);
                flake.x = (float) (Math.random() * (screenWidth - flake.width));
                break;
            case 2://bottom
                // Bottom: the same span is moved down by half the screen height, giving 500 to
                // 1450 in that example.
                flake.y = (float) (Math.random() * (screenHeight - flake.width) + screenHeight / 2);
                flake.x = (float) (Math.random() * (screenWidth - flake.width));
                break;
            case 3://left
                flake.y = (float) (Math.random() * (screenHeight - flake.width));
                // Left: x spans from -screenWidth/2 to width + screenWidth/2, so about half the
                // flakes start off the left edge; the right case adds half the screen width
                // instead of subtracting it.
                flake.x = (float) (Math.random() * (flake.width + screenWidth) - screenWidth / 2);
                break;
            case 4://right
                flake.y = (float) (Math.random() * (screenHeight - flake.width));
                flake.x = (float) (Math.random() * (flake.width + screenWidth) + screenWidth / 2);
                break;

            case 5://Vertical
                // The vertical cases swap the spans: y covers 4/3 of the screen width centred on
                // 0, and x covers the screen height centred on 0. With a screen width of 900, y
                // runs from -600 to 600.
                flake.y = (float) (Math.random() * (screenWidth + screenWidth / 3) - (screenWidth + screenWidth / 3) / 2);
                flake.x = (float) (Math.random() * screenHeight - screenHeight / 2);

                break;
            case 6://Vertical top to bottom
                flake.y = (float) (Math.random() * (screenWidth + screenWidth / 3) - (screenWidth + screenWidth / 3) / 2)+screenHeight;
                flake.x = (float) (Math.random() * screenHeight - screenHeight / 2)+screenWidth;
                // Flakes placed above the bottom edge are pushed further right by half the screen
                // height plus the size slider.
                if(flake.y<screenHeight){
                    flake.x=flake.x+(screenHeight / 2)+ size_seekbar;
                }
                break;
            case 7://Vertical bottom to top
                flake.y = (float) (Math.random() * (screenWidth + screenWidth / 3) - (screenWidth + screenWidth / 3) / 2);
                flake.x = (float) (Math.random() * screenHeight - screenHeight / 2)+screenWidth;
                break;
            case 8://Diagonal
                flake.y = (float) (Math.random() * (screenWidth + screenWidth / 3) - (screenWidth + screenWidth / 3) / 2)+screenHeight;
                flake.x = (float) (Math.random() * screenHeight - screenHeight / 4);
                // Flakes that land higher than the bottom edge minus twice the size slider move
                // left of x = 0 by their absolute x plus twice the width, so x 100 with width 50
                // becomes -200.
                if(flake.y<screenHeight-(size_seekbar*2)){

                    flake.x=-Math.abs(Math.abs(flake.x)+flake.width*2);
                }
                break;
        }

        // Initialize the drawing variables
        flake.offset = (float) (Math.random() * 60) - 30;
        // Offset lies in [-30, 30), rotation runs from 45 to 135, rotation speed from 90 to 270,
        // and speed is the speed slider times density plus up to 150.
        flake.rotation = (float) (Math.random() * 90 + 45);
        flake.rotationSpeed = (float) (Math.random() * 180 + 90);
        flake.speed = ((speed_seekbar * density) + ((float) Math.random() * 150));

        // Maintain a cache of already created flakes
        flake.bitmap = bitmapMap.get(flake.width);
        // The bitmap is scaled with filtering to the flake's width and height and stored under its
        // width.
        if (flake.bitmap == null) {
            flake.bitmap = Bitmap.createScaledBitmap(mbitmap, flake.width, flake.height, true);
            bitmapMap.put(flake.width, flake.bitmap);
        }

        return flake;
    }

    /**
     * Uses the same sizing, angle and motion values as the first factory, but starts the flake at
     * the given point instead of a start region.
     */
    static Flake createFlake(Bitmap bitmap, float x, float y, int speed_seekbar, int size_seekbar, int numOfFlakes, float density) {

        Flake flake = new Flake();
        bitmapMap = new HashMap<Integer, Bitmap>();

        // A flake is shaped and sized based on the bitmap
        flake.offset = (float) (Math.random() * 60) - 30;

        flake.width = (int) ((size_seekbar * density) + (Math.random() * 20));
        float ratio = ((float) bitmap.getHeight() / bitmap.getWidth());
        flake.height = (int) (flake.width * ratio);
        if (numOfFlakes == 20) {
            flake.angle = (int) ((Math.random() * 4) - 2);
            flake.angle = flake.angle / 2;
        } else {
            if (numOfFlakes == 60) {
                flake.angle = (int) ((Math.random() * 4) - 2);
            } else {
                flake.angle = (int) ((Math.random() * 5) - 3);
            }
        }

        flake.x = x;
        flake.y = y;

        // Initialize the drawing variables

        flake.speed = ((speed_seekbar * density) + ((float) Math.random() * 150));
        flake.rotation = (float) (Math.random() * 90 + 45);
        flake.rotationSpeed = (float) (Math.random() * 180 + 90);

        // Maintain a cache of already created flakes
        flake.bitmap = bitmapMap.get(flake.width);
        // Any exception from scaling is swallowed, and the flake is then returned with a null
        // bitmap.
        try {
            if (flake.bitmap == null) {
                flake.bitmap = Bitmap.createScaledBitmap(bitmap, flake.width, flake.height, true);
                bitmapMap.put(flake.width, flake.bitmap);
            }
        } catch (Exception e) {
        }

        return flake;
    }

    /**
     * Reuses this flake for a new pass. width and height here are the screen size, and direction
     * chooses the start edge, from 1 to 8. The ratio comes from the current scaled bitmap, not the
     * bitmap argument. The width random span is 40, not 20.
     */
    void Restart(int width, int height, int direction, int speed_seekbar, int size_seekbar, Bitmap bitmap, float density) {
        this.width = (int) ((size_seekbar * density) + (Math.random() * 40));
        // The ratio is read from this.bitmap, so a createFlake call must have set it; Restart does
        // not rescale the bitmap to the new width.
        float ratio = ((float) this.bitmap.getHeight() / this.bitmap.getWidth());
        this.height = (int) (this.width * ratio);
        this.offset = (float) (Math.random() * 60) - 30;
        switch (direction) {
            case 1:
                // Top: y lies between two flake heights and one flake height above the screen, for
                // example -80 to -40 for a flake height of 40.
                y = (float) (Math.random() * this.height - this.height * 2);
                x = (float) (Math.random() * (width - this.width));
                break;
            case 2:
                // Bottom: y lies one to two flake heights below the screen bottom.
                y = (float) (this.height + Math.random() * this.height + height);
                x = (float) (Math.random() * (width - this.width));
                break;
            case 3:
                y = (float) (Math.random() * height);
                // Left: x starts a quarter screen width left of 0, plus up to one flake width. y
                // is then nudged inward by half a flake height near either edge: with a screen
                // height of 1000 and a flake height of 40, y 10 becomes 30 and y 980 becomes 960.
                x = (float) (Math.random() * this.width - width / 4);
                if (y < (this.height / 2)) {
                    y = y  + this.height/2;
                }
                if (y > height - this.height) {
                    y = y - (this.height / 2);
                }
                break;
            case 4:
                y = (float) (Math.random() * height);
                // Right: x lies within one flake width past the right edge, and y is nudged the
                // same way as in the left case.
                x = (float) (Math.random() * this.width + width);
                if (y < (this.height / 2)) {
                    y = y  + this.height/2;
                }
                if (y > height - this.height) {
                    y = y - (this.height / 2);
                }
                break;
            case 5:

                y = (float) (Math.random() * (width + width / 3) - (width + width / 3) / 2);
                // Logs the chosen y, and below it the shifted x, at error level on every restart
                // in this case.
                Log.e("Y", String.valueOf(y));
                x = (float) (Math.random() * height - height / 2);
                // Flakes with y at or below 0 are moved left of x = 0 by their absolute x plus
                // twice the flake width.
                if (y >= 0) {
                    x = -Math.abs((Math.abs(x) + this.width * 2));
                    Log.e("X", String.valueOf(x));
                }
                break;
            case 6:
                y = (float) (Math.random() * (width + width / 3) - (width + width / 3) / 2)+height;
                x = (float) (Math.random() * height - height / 2)+width;
                if(y<height){
                    x=x+(height / 2)+ size_seekbar;
                }
                break;
            case 7:
                y = (float) (Math.random() * (width + width / 3) - (width + width / 3) / 2);
                x = (float) (Math.random() * height - height / 2)+width;
                // Flakes with a positive y get another screen width added to x.
                if(y>0){
                    x=x+width;
                }
                break;
            case 8:
                y = (float) (Math.random() * (width + width / 3) - (width + width / 3) / 2)+height;
                x = (float) (Math.random() * height - height / 4);
                if(y<height){

                    // x becomes -|x + size slider|, so flakes starting above the bottom edge begin
                    // at or left of 0.
                    x=-Math.abs(x+size_seekbar);
                }
                break;
        }
        // The motion values are re-rolled with the same ranges used at creation.
        rotation = (float) (Math.random() * 90 + 45);
        rotationSpeed = (float) (Math.random() * 180 + 90);
        speed = ((speed_seekbar * density) + ((float) Math.random() * 150));
    }
}
