/*
 * A text field that checks its own trimmed content against a required flag, a length range and an
 * optional format rule. Callers call validate(); when it returns false they read the reason from
 * getErrorTips(). Each message embeds getName(), so setName should be called first, or the text
 * "null" appears in the message.
 */
package com.melvitia.iBeauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.melvitia.libary.util.ValidateUtil;

public class BNEditText extends EditText{
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_VALIDATED = 2;
	public static final int TYPE_ALPHANUMERIC = 3;
	
	public boolean required = true;
	public int minLength;
	public int maxLength = 50;
	/**
	 * Left at 0, matching no TYPE_ constant, only the length checks apply.
	 */
	private int type;
	private String name;
	private String errorTips;

	public BNEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BNEditText(Context context) {
		this(context, null);
	}

	public BNEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public boolean validate() {
		String text = getText().toString().trim();
		boolean result = false;
		StringBuffer err = new StringBuffer();
		
		// A field that is not required and left empty still reaches the length checks, so a
		// minLength above 0 rejects it.
		if (!required || checkNotEmpty(text)) {
			//check length, then type
			if (text.length() < getMinLength()) {
				err.append(getName()).append("长度必须不小于").append(getMinLength());
			} else if(text.length() > getMaxLength()){
				err.append(getName()).append("长度不能大于").append(getMaxLength());
			} else if (TYPE_VALIDATED == getType()) {
				if (!ValidateUtil.isValidFormat(text)) {
					err.append("请输入正确的").append(getName());
				} else {
					result = true;
				}
			} else if(TYPE_ALPHANUMERIC == getType() && (text.length() < 6 || !ValidateUtil.isAlphanumeric(text))) {
				err.append(getName()).append("必须是大于6位的字母或数字");
			} else {
				result = true;
			}
			// Error tips are only written on failure, so a message from an earlier failed call
			// stays in place after a later success.
			if (!result) {
				setErrorTips(err.toString());
			}
		} 
		
		return result;
	}

	private boolean checkNotEmpty(String text) {
		boolean result = true;
		StringBuffer err = new StringBuffer();
		// On failure the message is stored here, and validate() then returns false without setting
		// a message of its own.
		if (null == text || text.equals("")) {
			result = false;
			err.append("请输入").append(getName());
			setErrorTips(err.toString());
		}
		
		return result;
	}

	public int getMinLength() {
		return minLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getErrorTips() {
		return errorTips;
	}

	public void setErrorTips(String errorTips) {
		this.errorTips = errorTips;
	}
}
