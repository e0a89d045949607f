/*
 * Bit flags, combined with |, that choose which run-configuration wizard fields appear.
 */
package com.qualcomm.android.ndk.core.ui;

public class RunConfigurationDialogModes {
    public static int ALL_FIELDS = 0xFFFF;
    public static int ADSP_PROC_FIELD = 0x0001;
    public static int SHARED_LIBRARY_FIELD = 0x0002;
    public static int TARGET_FIELD = 0x0004;
    public static int TARGET_PROCESS_FIELD = 0x0008;
}
