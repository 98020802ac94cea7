package com.iflytek.askrobot.widget.wheel;

/**
 * Wheel adapter over an array of items; each item shows as its toString().
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        int maxLength = 0;
        for (T item : items) {
            maxLength = Math.max(maxLength, item.toString().length());
        }
        return maxLength;
    }
}
