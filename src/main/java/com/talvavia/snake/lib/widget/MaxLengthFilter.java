/*
 * Input filter that caps an EditText's text at maxLength units, measured by
 * StringUtil.visibleLengthOf, and trims typed or pasted text to fit.
 */
package com.talvavia.snake.lib.widget;

import android.text.InputFilter;
import android.text.Spanned;

import com.talvavia.snake.lib.util.string.StringUtil;

/**
 * EditText的过滤器，按 StringUtil.visibleLengthOf 计算的长度限制输入的字符个数。
 */
public class MaxLengthFilter implements InputFilter {
	private int maxLength;

	public MaxLengthFilter(int length){
		maxLength = length;
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
    	String needInput = source.subSequence(start, end).toString();
    	String selectedText = dest.subSequence(dstart, dend).toString();
    	// The room left is the limit minus the current length, not counting the selection being
    	// replaced.
    	int remaining = maxLength 
    			- (StringUtil.visibleLengthOf(dest.toString()) 
    					- StringUtil.visibleLengthOf(selectedText));
        // With no room the input is rejected; with room for all of it, returning null keeps the
        // input unchanged.
        if(remaining <= 0){
        	return "";
		}
        if(remaining >= StringUtil.visibleLengthOf(needInput)){
        	return null;
        }

        // Otherwise characters are taken one by one until the next would overflow: with 2 units
        // left and input "abc" at 1 unit per character, the result is "ab".
        StringBuilder validateText = new StringBuilder();
		for (int index = 0; index < needInput.length(); index++){
			int charIndex = index + 1;

			String curToParseT = needInput.substring(index, charIndex);
			remaining -= StringUtil.visibleLengthOf(curToParseT);
			if(remaining < 0){
				break;
			}else{
				validateText.append(curToParseT);
				if(remaining == 0){
					break;
				}
			}
		}


        return validateText.toString();
    }

}
