/*
 * Application subclass whose only added behaviour is to call System.gc when the system reports low
 * memory.
 */
package com.mirodor.classmate.yjt.common;

import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class SysApplication extends Application
{
    private List activities              = new LinkedList();

    private SysApplication()
    {
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        System.gc();
    }


}
