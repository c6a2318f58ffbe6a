/*
 * Pairs a menu label that may carry color spans with a drawable resource id, both held in public
 * fields.
 */
package com.garrelin.do360.Navigation;

import android.text.SpannableStringBuilder;

public class NavigationItem {
    public int resId;
    public SpannableStringBuilder name;
    public NavigationItem(SpannableStringBuilder name,int resId){
        this.name = name;
        this.resId = resId;
    }
}
