package com.priravan.usercenter.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 按宽度逐行绘制文字的TextView
 * 
 */
public class WordBreakTextView extends TextView {

	/** textView 内容宽度 */
	private float textWidth;

	public WordBreakTextView(Context context) {
		super(context);
	}

	public WordBreakTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WordBreakTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Draws the text itself, wrapping by measured pixel width instead of TextView's own line
	 * breaking.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		getPaint().setColor(getCurrentTextColor());
		String[] lines;
		/* 单行高度 */
		float lineHeight = 0;
		/* 起始绘制位置左 */
		float left = 0;
		/* 起始绘制位置Top */
		float top = 0;
		/* textView 内容宽度 */
		textWidth = this.getWidth() - this.getPaddingLeft()
				- this.getPaddingRight();
		/* 画上背景色 */
		canvas.drawColor(this.getDrawingCacheBackgroundColor());
		/* 字体信息 */
		Paint.FontMetrics fm = getPaint().getFontMetrics();
		/* 由 FontMetrics 计算字体高度 */
		lineHeight = fm.descent - fm.ascent;

		left = this.getPaddingLeft();
		// drawText takes a baseline y, so the first line starts one line height below the top
		// padding.
		top = lineHeight + this.getPaddingTop();
		String text = this.getText().toString();
		/* 如果内容不空，那就画字体 */
		if (text != null) {
			// text 内容按换行符和宽度拆分成行
			ArrayList wrappedLines = splitLines(text);
			lines = new String[wrappedLines.size()];
			wrappedLines.toArray(lines);
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i];
				canvas.drawText(line, left, top, getPaint());
				// Each following baseline moves down by leading plus line height.
				top = top + fm.leading + lineHeight;
			}
		}
	}

	/**
	 * 按换行符拆分后，再把每行按宽度拆分
	 */
	private ArrayList splitLines(String text) {

		// split drops trailing empty strings, so trailing blank lines are not drawn.
		String[] linesSplit = text.split("\n");
		ArrayList result = new ArrayList();
		for (String string : linesSplit) {
			result.addAll(wrapLine(string));
		}
		return result;
	}

	/**
	 * 把单行按内容宽度拆分成多行
	 */
	private List wrapLine(String singleLine) {

		int length = singleLine.length();
		float width = getPaint().measureText(singleLine);

		// A content width of zero or less keeps the line whole, as none of it can show.
		if (width <= textWidth || textWidth <= 0) {
			return Arrays.asList(singleLine);
		}

		int pos = 0, start = 0; // pos为截断位置,start为当前行起始位置
		// Only sizes the list. For example, a width of 250 with textWidth 100 gives capacity 3.
		final int estimatedLineCount = (int) Math.ceil(width / textWidth);
		final ArrayList lines = new ArrayList(estimatedLineCount);

		while (true) {
			// breakText returns how many characters from pos fit in textWidth. Adding that count
			// moves pos to the next cut; a line takes at least one character, even one too wide.
			pos += Math.max(1, getPaint().breakText(singleLine, pos, length, true,
					textWidth, null));
			// 截断位置到达字符末尾，表示到达尾行
			if (pos >= length) {
				lines.add(singleLine.substring(start, length));
				break;
			}
			lines.add(singleLine.substring(start, pos));
			start = pos;
		}

		return lines;
	}

}
