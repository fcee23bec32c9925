/*
 * Pairs an int event type with an optional payload; the one-argument constructor leaves data null,
 * so receivers must check getData before using it.
 */
package cn.com.belterix.sunreading.event;

/**
 * EventBus 事件：type 取 EventConfig 中的值，data 为可选的附带数据
 */
public class BaseEvent {
    private int type;
    private Object data;

    public BaseEvent(int type) {
        this.type = type;
    }

    public BaseEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
