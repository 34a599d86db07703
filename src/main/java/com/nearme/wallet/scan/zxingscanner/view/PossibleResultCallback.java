/*
 * Collects candidate points reported by the ZXing decoder into the viewfinder's shared list,
 * locking on that list itself, and trims it so it stays short.
 */
package com.nearme.wallet.scan.zxingscanner.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.List;

public final class PossibleResultCallback implements ResultPointCallback
{
    private final ViewfinderView viewfinder;

    public PossibleResultCallback( ViewfinderView viewfinder )
    {
        this.viewfinder = viewfinder;
    }

    @Override
    public final void foundPossibleResultPoint( final ResultPoint point )
    {// 在这里添加结果点
        List<ResultPoint> points = viewfinder.possibleResultPoints;
        synchronized (points)
        {
            points.add( point );
            int size = points.size();
            // Past 20 entries the oldest are cleared through a sublist view, so 21 points leave
            // the last 10.
            if(size > 20)
            {   // 只保留最后10个
                points.subList( 0, size - 10 ).clear();
            }
        }
    }

} // class
