/*
 * Keeps the application Context in a static field and runs the registered OnInit callbacks when
 * init supplies it.
 */
package com.velmero.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Utils {
    private static Context context;
    private static List<OnInit> sOnInits;

    /**
     * 在Application中初始化
     */
    public static void init(Context context){
        Utils.context=context;
        if(sOnInits!=null){
            // Callbacks run in registration order; one registered after init is stored but not
            // called unless init runs again.
            for (OnInit onInit : sOnInits) {
                onInit.onInit(context);
            }
        }
    }

    public static Context getAppContext(){
        if( Utils.context==null){
            throw new RuntimeException("Utils未在Application中初始化");
        }
        return context;
    }

    public static void onInit(OnInit init){
        if(sOnInits==null){
            sOnInits =new ArrayList<>();
        }
        sOnInits.add(init);
    }


    public interface OnInit{
        void onInit(Context context);
    }
}
