/*
 * Base for countdown values: subclasses hold a second count and turn it into display text.
 */
package com.jaldatix.android.component_message.widget.timer;

public abstract class BaseCountdownTime {
     protected int second;
     /**
      * 获取显示的时间文本
      *
      * @return 时间文本
      */
     abstract String getTimeText();
}
