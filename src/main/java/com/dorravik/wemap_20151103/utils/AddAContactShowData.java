/*
 * Turns a relationship code or label into what a contact-entry screen shows. show writes the label
 * for codes "1" to "6" into a TextView, and showImag sets the matching hand drawable for codes "0"
 * to "6". showtext sets the drawable from a label that is already shown. The code-to-label table
 * in show and the label-to-drawable table in showtext agree: code "2" gives its label, and that
 * label gives hand_02, the same drawable showImag picks for "2".
 */
package com.dorravik.wemap_20151103.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.wemap_20151103.R;

public class AddAContactShowData {
    /**
     * Any code outside "1" to "6" leaves the text as it was. A null code throws
     * NullPointerException, because equals is called on it.
     */
    public static void show(Context context,String s,TextView etEnterRelationship){

        if (s.equals("2")) {
            etEnterRelationship.setText("爸爸");
        } else if (s.equals("3")) {
            etEnterRelationship.setText("爷爷");
        } else if (s.equals("4")) {
            etEnterRelationship.setText("奶奶");
        } else if (s.equals("5")) {
            etEnterRelationship.setText("外公");
        } else if (s.equals("6")) {
            etEnterRelationship.setText("外婆");
        } else if (s.equals("1")) {
            etEnterRelationship.setText("妈妈");
        }
    }
    /**
     * Unlike the other two methods, this one always sets a background. Any label not in the
     * six-entry table, including an empty one, falls back to hand_07.
     */
    public static void showtext(Context context, String s,ImageView imagSelectImage){


        if (s.equals("爸爸")) {
            imagSelectImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hand_02));
        } else if (s.equals("爷爷")) {
            imagSelectImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hand_03));
        } else if (s.equals("奶奶")) {
            imagSelectImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hand_04));
        } else if (s.equals("外公")) {
            imagSelectImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hand_05));
        } else if (s.equals("外婆")) {
            imagSelectImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hand_06));
        } else if (s.equals("妈妈")) {
            imagSelectImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hand_01));
        } else {
            imagSelectImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hand_07));
        }
    }
    /**
     * Code "0" maps to hand_07, the same fallback showtext uses. Any other unknown code leaves the
     * current background in place.
     */
    public static void showImag(Context context, String s,ImageView imagSelectImage){

        if (s.equals("2")) {
            imagSelectImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hand_02));
        } else if (s.equals("3")) {
            imagSelectImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hand_03));
        } else if (s.equals("4")) {
            imagSelectImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hand_04));
        } else if (s.equals("5")) {
            imagSelectImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hand_05));
        } else if (s.equals("6")) {
            imagSelectImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hand_06));
        } else if (s.equals("1")) {
            imagSelectImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hand_01));
        } else if (s.equals("0")) {
            imagSelectImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hand_07));
        }
    }
}
