/*
 * A ViewPager with two switches that block paging in different ways. With scrollable off it never
 * intercepts, so children still get touches, and it consumes whatever reaches it without paging.
 * With paging disabled it neither intercepts nor consumes, so unhandled touches go back up to the
 * parent.
 */
package com.elvatra.jaltarix.view.sample;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止滚动ViewPager
 */
public class XViewPager extends ViewPager {
	
	private boolean scrollable = true;
	
	private boolean enabled = true;

	public XViewPager(Context context) {
		super(context);
	}

	public XViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
        if (!scrollable) {  
            return true;  
        }  
        // Returning false leaves the touch unconsumed, so a parent can handle it.
        return enabled ? super.onTouchEvent(event) : false;
    }  
      
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent event) {  
    	 if (!scrollable) {  
    		 return false;
         }  
        return enabled ? super.onInterceptTouchEvent(event) : false;
    }
    
    public boolean isScrollable() {  
        return scrollable;  
    }  
  
    public void setScrollable(boolean scrollable) {  
        this.scrollable = scrollable;  
    }  
    
    public void setPagingEnabled(boolean b) {  
        enabled = b;  
    }
}
