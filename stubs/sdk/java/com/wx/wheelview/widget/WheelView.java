// Stand-in for com.wx.wheelview's WheelView, which no registry serves: a list instead of a turning wheel,
// where a tap picks a row and the first row is picked until then.
package com.wx.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {
    public enum Skin { Holo }

    private ArrayWheelAdapter<T> adapter;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    /** The list looks the same under every skin; Holo is the one the app asks for. */
    public void setSkin(Skin skin) {
    }

    public void setWheelData(List<T> data) {
        adapter.clear();
        adapter.addAll(data);
        setItemChecked(0, true);
    }

    public T getSelectionItem() {
        return adapter.getItem(getCheckedItemPosition());
    }
}
