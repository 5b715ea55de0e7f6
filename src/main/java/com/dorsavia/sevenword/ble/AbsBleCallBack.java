package com.dorsavia.sevenword.ble;

/**
 * description ： 蓝牙回调接口能力抽象，根据需求自行选择重写
 *
 */

public class AbsBleCallBack {

    /**
     * 按键按下，切换频道+
     */
    public void updateListenChannel(){
    }

    /**
     * 中央控制器按键快捷访问
     */
    public void onFastClick(){
    }

    /**
     * 按键按下，开始说话
     */
    public void onKeyDown(){
    }

    /**
     * 按键抬起，结束说话
     */
    public void onKeyUp(){
    }

    /**
     * 连接状态回调
     */
    public void btaConnectState(int state){}
}
