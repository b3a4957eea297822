/*
 * Collects native ad views in the order the setters are called. On load, it links each ad to the
 * next and then loads only the first.
 */
package com.android.vpn.YinYang;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NativeHelper {
    private Activity activity;
    private AdmobNativeView admobNativeView1;
    private AdmobNativeView admobNativeView2;
    private ViewGroup container;
    private List<INativeAd> adList = new ArrayList<>();

    public NativeHelper(Activity activity, ViewGroup adContainer) {
        this.activity = activity;
        container = adContainer;
    }

    public void setAdmob1(String unitId, int size) {
        admobNativeView1 = new AdmobNativeView(activity, container, unitId, size);
        adList.add(admobNativeView1);
    }
    public void setAdmob2(String unitId, int size) {
        admobNativeView2 = new AdmobNativeView(activity, container, unitId, size);
        adList.add(admobNativeView2);
    }
    /**
     * An empty list does nothing. With two ads the loop runs once (i = 0) and links ad one to ad
     * two; the last ad gets no successor. Calling a setter twice adds a second entry.
     */
    public void load(){
        if (adList.size() != 0){
            for (int i = 0 ; i < adList.size()-1 ; i++){
                INativeAd current = adList.get(i);
                INativeAd next = adList.get(i+1);
                if (current != null){
                    current.setNextAd(next);
                }
            }
            adList.get(0).load();
        }
    }
}
