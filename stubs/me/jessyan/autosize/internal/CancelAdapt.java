// Stand-in for AutoSize's CancelAdapt: an activity that implements it keeps the system density.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
