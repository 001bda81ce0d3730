/*
 * Serializable text style description: content, size, colours, background drawable id, stroke
 * width and colour, effect code, font name and spacing. The effect is kept as an int holding a
 * FontEffect ordinal. The two nested enums map ints back to constants by ordinal and fall back to
 * NORMAL on any unknown value.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import java.io.Serializable;

/**
 * 字体实体类
 */
public class TextInfo implements Serializable {
	private static final long serialVersionUID = 1L;


	// 字体的特效
	public enum FontEffect {
		NORMAL, SCROLL_LEFT;

		/**
		 * Scans the constants for a matching ordinal: 1 gives SCROLL_LEFT, while 5 or -1 fall
		 * through to NORMAL. Reordering the constants changes what stored ints mean.
		 */
		public static FontEffect findEffectByValue(int value) {
			for (FontEffect effect : values()) {
				if (value == effect.ordinal()) {
					return effect;
				}
			}

			return FontEffect.NORMAL;
		}

	}

	// 字体的显示模式
	public enum ScreenMode {
		NORMAL, SINGLE, SCROLL, DOUBLE;

		/**
		 * Same ordinal lookup: 0 NORMAL, 1 SINGLE, 2 SCROLL, 3 DOUBLE, and any other value gives
		 * NORMAL.
		 */
		public static ScreenMode findModeByValue(int value) {
			for (ScreenMode modeNum : values()) {
				if (value == modeNum.ordinal()) {
					return modeNum;
				}
			}

			return ScreenMode.NORMAL;
		}

	}

	/**
	 * 主键
	 */
	private Long id;

	/**
	 * 字体内容
	 */
	private String text;

	/**
	 * 字体大小 (单位dp)
	 */
	private int size;

	/**
	 * 字体颜色
	 */
	private String color;

	/**
	 * 背景颜色
	 */
	private String backgroundColor;

	/**
	 * 背景图片
	 */
	private int drawableId;

	/**
	 * 描边宽度 单位像素
	 */
	private int stoke;

	/**
	 * 描边颜色
	 */
	private String stokeColor;

	/**
	 * 字体特效
	 */
	private int effect;

	/**
	 * 字体名称
	 */
	private String fontName;

	// 字间距
	private float letterSpacing;
	// 行间距
	private float lineSpacing;


	/**
	 * All other fields keep their defaults, so effect is 0, which findEffectByValue reads as
	 * NORMAL.
	 */
	public TextInfo(String text) {
		super();
		this.text = text;
	}

	/**
	 * Stores the ordinal so that findEffectByValue(getEffect()) returns the same constant. A null
	 * fontEffect throws NullPointerException here.
	 */
	public TextInfo(String text, FontEffect fontEffect) {
		super();
		this.text = text;
		this.effect = fontEffect.ordinal();
	}

	/**
	 * Takes effect as a raw int with no range check. Out-of-range values only fall back to NORMAL
	 * when read through findEffectByValue.
	 */
	public TextInfo(Long id, String text, int size, String color,
			String backgroundColor, int drawableId, int stoke,
			String stokeColor, int effect, String fontName,
			float letterSpacing, float lineSpacing) {
		super();
		this.id = id;
		this.text = text;
		this.size = size;
		this.color = color;
		this.backgroundColor = backgroundColor;
		this.drawableId = drawableId;
		this.stoke = stoke;
		this.stokeColor = stokeColor;
		this.effect = effect;
		this.fontName = fontName;
		this.letterSpacing = letterSpacing;
		this.lineSpacing = lineSpacing;
	}

	/**
	 * Leaves text null, so isBihuMultiline throws until setText gives it a value.
	 */
	public TextInfo() {
		super();
	}

	// 文本是否包含换行（多行）
	public boolean isBihuMultiline() {
		// Counts only "\n" as a line break: "a\nb" gives true, while text with just "\r" gives
		// false. A null text throws NullPointerException.
		if (getText().contains("\n")) {
			return true;
		} else {
			return false;
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public int getStoke() {
		return stoke;
	}

	public void setStoke(int stoke) {
		this.stoke = stoke;
	}

	public String getStokeColor() {
		return stokeColor;
	}

	public void setStokeColor(String stokeColor) {
		this.stokeColor = stokeColor;
	}

	public int getEffect() {
		return effect;
	}

	public void setEffect(int effect) {
		this.effect = effect;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public float getLetterSpacing() {
		return letterSpacing;
	}

	public void setLetterSpacing(float letterSpacing) {
		this.letterSpacing = letterSpacing;
	}

	public float getLineSpacing() {
		return lineSpacing;
	}

	public void setLineSpacing(float lineSpacing) {
		this.lineSpacing = lineSpacing;
	}
}
