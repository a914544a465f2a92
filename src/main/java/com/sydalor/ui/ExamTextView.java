/*
 * Draws question or answer text in which pictures are mixed with words, from HTML-like input.
 * setText turns img tags into segments of the form URL?width|height, turns <br> and </p> into a
 * newline plus the "#&#" marker, strips all other tags, and splits on the marker. A first wrapping
 * pass then adds up the line heights and sets the view's layout height. onDraw runs the same
 * wrapping over a fresh copy of originalSegments and hands each finished line to drawLine.
 * Pictures not yet in imageCache are requested from the app's image loader; when one arrives it is
 * cached and setText(rawText) lays the view out again with the picture included.
 */
package com.sydalor.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sydalor.categoryId_1.R;
import com.sydalor.global.SydalorApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ActivityUtils;

/**
 * 模考/试题/答案 - 试题+答案 文本：支持文字、图片混排
 *
 */
public class ExamTextView extends View
{
	/** 显示内容 */
	public String processedText = null;
	/** 原始内容 */
	public String rawText = null;
	
	public Context context;
	
	public TextPaint paint = null;

	public int textSize;
	
	public float maxWidth;

	public float lineSpacing;
	
	public Bitmap currentBitmap;
	
	/**
	 * onDraw and setText cut long text segments in place as they wrap. originalSegments keeps the
	 * unsplit list, and onDraw copies it on each draw.
	 */
	public String[] segments = null; // 消耗变量
	public String[] originalSegments = null; // 主变量
	
	/**
	 * Keyed by the same segment string that is given to the image loader, including its
	 * ?width|height suffix.
	 */
	public HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
	/**
	 * Rebuilt on each draw with the rectangle where each drawn picture was placed.
	 */
	public HashMap<String, RectF> imageRects = null;
	
	
	public ExamTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExamView);
		int color = array.getColor(R.styleable.ExamView_textColor, Color.BLACK);
		// When the attribute is absent the size is 20 px, and padding and line spacing default to
		// 20 as well.
		textSize = array.getDimensionPixelOffset(R.styleable.ExamView_textSize, 20);
		float extraPadding = array.getDimension(R.styleable.ExamView_extraPadding, 20);
		lineSpacing = array.getDimension(R.styleable.ExamView_lineSpacing, 20);
		// Lines wrap at the screen width minus padding, not at the view's measured width.
		maxWidth = ActivityUtils.getScreenWidth() - extraPadding;
		
		Resources res = getResources();
		
		this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setColor(color);
		this.paint.setTextSize(textSize);
		this.paint.setAntiAlias(true);
		this.paint.density = res.getDisplayMetrics().density;
		
		array.recycle();
		init(context);
	}
	
	public ExamTextView(Context context)
	{
		super(context);
		// Without attributes the text is 18 dp with 7 dp line spacing, and 20 dp of padding is
		// taken off the screen width.
		this.textSize = (int)(18 * SydalorApp.getInstance().getDensity());
		this.lineSpacing = 7 * SydalorApp.getInstance().getDensity();
		float extraPadding = 20 * SydalorApp.getInstance().getDensity();//左边距
		this.maxWidth = ActivityUtils.getScreenWidth() - extraPadding;
		
		Resources res = getResources();
		
		this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setColor(Color.BLACK);
		this.paint.setTextSize(this.textSize);
		this.paint.setAntiAlias(true);
		this.paint.density = res.getDisplayMetrics().density;
		
		init(context);
	}

	public ExamTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExamView);
		int color = array.getColor(R.styleable.ExamView_textColor, Color.BLACK);
		textSize = array.getDimensionPixelOffset(R.styleable.ExamView_textSize, 20);
		float extraPadding = array.getDimension(R.styleable.ExamView_extraPadding, 20);
		lineSpacing = array.getDimension(R.styleable.ExamView_lineSpacing, 20);
		maxWidth = ActivityUtils.getScreenWidth() - extraPadding;
		
		Resources res = getResources();
		
		this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setColor(color);
		this.paint.setTextSize(textSize);
		this.paint.setAntiAlias(true);
		this.paint.density = res.getDisplayMetrics().density;
		
		array.recycle();
		init(context);
	}
	
	public void init(Context context)
	{
		this.context = context;
		ActivityUtils.setMode(1);
		ActivityUtils.setScreenInfo(ActivityUtils.getScreenInfo(context));
		setSaveEnabled(true);
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Copying lets wrapping split entries without losing the original list, so every draw
		// starts from the whole text.
		segments = originalSegments != null ? originalSegments.clone() : null;
		if (segments == null || segments.length == 0) return;
		
		imageRects = new HashMap<String, RectF>();
		
		// A text line is textSize tall. Each line takes the height of its tallest item, text or
		// picture.
		float mlineheight = textSize;
		ArrayList<String> lineSegs = new ArrayList<String>();
		float lineHeight = 0.0f, y = 0.0f;
		float lineWidth = 0.0f;
		
		for (int i = 0; i < segments.length; i++)
		{
			String text = segments[i];
			if (getImageSize(text) == null)
			{
				if (lineHeight < mlineheight) lineHeight = mlineheight;
			}
			else
			{
				if (lineHeight < getImageSize(text).y) lineHeight = getImageSize(text).y;
			}
			
			if (getImageSize(text) == null)
			{
				if (lineWidth + this.paint.measureText(text) > maxWidth)
				{
					// The text overflows. findBreakIndex keeps the characters that fit in the
					// space left; the rest goes back into segments[i], and i-- runs that rest
					// again on a new line. Example: maxWidth 300 with 200 used leaves 100 px for
					// the head.
					int index = findBreakIndex(maxWidth - lineWidth, text);
					lineSegs.add(text.substring(0, index));
					segments[i] = text.substring(index);
					drawLine(canvas, lineSegs, lineHeight, y, mlineheight);
					y += lineHeight + lineSpacing;
					lineHeight = 0.0f;
					lineSegs.clear();
					i--;
					lineWidth = 0.0f;
				}
				else
				{
					lineSegs.add(text);
					// A segment that ends in a newline closes the line even when there is room
					// left.
					if (!text.endsWith("\n"))
					{
						lineWidth += this.paint.measureText(text);
					}
					else
					{
						drawLine(canvas, lineSegs, lineHeight, y, mlineheight);
						y += lineHeight + lineSpacing;
						lineHeight = 0.0f;
						lineSegs.clear();
						lineWidth = 0.0f;
					}
				}
			}
			else
			{
				if (lineWidth + getImageSize(text).x > maxWidth)
				{
					// If the line is empty the picture goes on it by itself; otherwise i-- tries
					// it again at the start of the next line.
					if (lineWidth < 0.1)
					{
						lineSegs.add(text);
					}
					else
					{
						i--;
					}
					drawLine(canvas, lineSegs, lineHeight, y, mlineheight);
					y += lineHeight + lineSpacing;
					lineHeight = 0.0f;
					lineSegs.clear();
					lineWidth = 0.0f;
				}
				else
				{
					lineSegs.add(text);
					if (text.endsWith("\n"))
					{
						drawLine(canvas, lineSegs, lineHeight, y, mlineheight);
						y += lineHeight + lineSpacing;
						lineHeight = 0.0f;
						lineWidth = 0.0f;
					}
					else
					{
						lineWidth += getImageSize(text).x;
					}
				}
			}
		}
		
		// Draws the last line, which has no closing newline.
		if (lineSegs.size() != 0)
		{
			drawLine(canvas, lineSegs, lineHeight, y, mlineheight);
		}
	}
	
	public final void drawLine(Canvas canvas, List<String> segments, float segheight, float y, float mlineheight)
	{
		float x = 0.0f;
		// 文字基线
		float baseline;
		if (segheight > mlineheight)
		{
			baseline = y + (segheight + mlineheight) / 2;
		}
		else
		{
			baseline = y + mlineheight;
		}
		for (int i = 0; i < segments.size(); i++)
		{
			if (getImageSize(segments.get(i)) == null)
			{
				String text = replaceBreaks(segments.get(i));
				canvas.drawText(text, x, baseline, this.paint);
				
				// x moves on by the whole-pixel width of the text.
				x += (int)this.paint.measureText(text);
			}
			else
			{
				currentBitmap = !imageCache.containsKey(segments.get(i)) ? BitmapFactory.decodeResource(getResources(), R.drawable.pic_null) : imageCache.get(segments.get(i));
				
				float w = getImageSize(segments.get(i)).x;
				float h = getImageSize(segments.get(i)).y;
				float top = y;
				// A picture shorter than its line is centred vertically in it.
				if (h < segheight)
				{
					float pad = segheight - h;
					top = y + pad / 2;
				}
				
				RectF rect = new RectF();
				rect.left = x;
				rect.right = x + w;
				rect.top = top;
				rect.bottom = top + h;
				x += getImageSize(segments.get(i)).x;
				
				if (!imageCache.containsKey(segments.get(i)))
				{
					// While the picture is missing, no bitmap is drawn and the loader is asked for
					// it. On success, setText lays out again and redraws with the cached bitmap.
					SydalorApp.getInstance().imageLoader.loadImage(segments.get(i), ActivityUtils.displayOptions, new ImageLoadingListener()
					{

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
						{
							// Bitmaps with no width or height are not cached.
							if(bitmap.getWidth()>0&&bitmap.getHeight()>0)
							{
								imageCache.put(imageUri, bitmap);
								setText(rawText);//重新载入，把刚才下载下来的图片加进去
							}
						}

						@Override
						public void onLoadingStarted(String imageUri, View view)
						{
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason reason)
						{
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view)
						{
						}
					});
					
				}
				else
				{
					canvas.drawBitmap(currentBitmap, null,  rect, this.paint);
					imageRects.put(segments.get(i), rect);
				}
			}
		}
	}
	
	public static HashMap getImageCache(ExamTextView exam) {
		return exam.imageCache;
	}
	
	public static String getRawText(ExamTextView exam) {
		return exam.rawText;
	}
	
	public final int findBreakIndex(float width, String text)
	{
		int index = 0;
		// Grows the prefix one character at a time and returns the longest length that fits.
		// Example: width 100 and 30 px per character, so "abcd" is 120 px and the result is 3. It
		// returns 0 if the first character alone is too wide or if the whole text fits.
		for (int i = 1; i <= text.length(); i++)
		{
			String sub = text.substring(0, i);
			if (this.paint.measureText(sub) > width)
			{
				index = i - 1;
				break;
			}
		}
		
		return index;
	}

	public void setText(String text)
	{
		// Null is ignored and the current content stays.
		if (text == null) return;

		// img tags are turned into separate URL segments first, so the generic tag strip below
		// does not remove them.
		processedText = convertImageTags(text);
		
		rawText = text;// 存起来
		
		processedText = replaceBreaks(processedText);
		// A paragraph end becomes a newline plus the marker. Then every remaining tag is removed.
		processedText = processedText.replaceAll("</p>", "\n#&#");
		processedText = processedText.replaceAll("<[^>]+>", "");
		// Removing a leading or trailing marker, and folding doubled markers, keeps the split from
		// making empty segments at those places.
		if (processedText.startsWith("#&#")) processedText = processedText.substring(3, processedText.length());
		if (processedText.endsWith("#&#")) processedText = processedText.substring(0, processedText.length() - 3);
		if (processedText.contains("#&##&#")) processedText = processedText.replace("#&##&#", "#&#");

		segments = processedText.split("#&#");
		// Split twice so the two fields are separate arrays and cutting one leaves the other
		// whole.
		originalSegments = processedText.split("#&#");
		if (segments == null || segments.length == 0) {
			return;
		}		
		
		float mlineheight = textSize;
		ArrayList<String> lineSegs = new ArrayList<String>();
		float height = 0.0f, lineHeight = 0.0f;
		float lineWidth = 0.0f;
		
		// Follows onDraw's wrapping rules but only adds up height: lineHeight + lineSpacing for
		// each line, with the last segment closing its line.
		for (int i = 0; i < segments.length; i++)
		{
			String segment = segments[i];
			if (getImageSize(segment) == null)
			{
				if (lineHeight < mlineheight) lineHeight = mlineheight;
			}
			else
			{
				if (lineHeight < getImageSize(segment).y) lineHeight = getImageSize(segment).y;
			}
			
			if (getImageSize(segment) == null)
			{
				if (lineWidth + this.paint.measureText(segment) > maxWidth)
				{
					int index = findBreakIndex(maxWidth - lineWidth, segment);
					segments[i] = segment.substring(index);
					height += lineHeight + lineSpacing;
					lineHeight = 0.0f;
					i--;
					lineWidth = 0.0f;
				}
				else
				{
					if (segment.endsWith("\n"))
					{
						height += lineHeight + lineSpacing;
						lineHeight = 0.0f;
						lineWidth = 0.0f;
					}
					else if(i == segments.length - 1)
					{
						// 最后一个单元了
						height += lineHeight + lineSpacing;
						lineHeight = 0.0f;
						lineWidth = 0.0f;
					}
					else
					{
						lineWidth += this.paint.measureText(segment);
					}
				}
			}
			else
			{
				if (lineWidth + getImageSize(segment).x > maxWidth)
				{
					if (lineWidth > 0.1)
					{
						i--;
					}
					height += lineHeight + lineSpacing;
					lineHeight = 0.0f;
					lineWidth = 0.0f;
				}
				else
				{
					if (segment.endsWith("\n"))
					{
						height += lineHeight + lineSpacing;
						lineHeight = 0.0f;
						lineWidth = 0.0f;
					}
					else if(i == segments.length - 1)
					{
						// 最后一个单元了
						height += lineHeight + lineSpacing;
						lineHeight = 0.0f;
						lineWidth = 0.0f;
					}
					else
					{
						lineWidth += getImageSize(segment).x;
					}
				}
			}
		}
		
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		if (lp != null)
		{
			// One extra pixel is added. Nothing is resized when the view has no layout params yet.
			lp.height = (int)height + 1;
			this.setLayoutParams(lp);
			this.invalidate();
		}
	}
	
	public static String replaceBreaks(String text)
	{
		// The break becomes a newline plus the marker, so the later split ends the segment there.
		// Null gives "".
		return text != null ? text.replace("<br>", "\n#&#") : "";
	}
	
	public void setTextColor(int color)
	{
		this.paint.setColor(color);
		this.invalidate();
	}
	
	public void setTextSize(int sizeDp)
	{
		try
		{
			// The size is converted from dp to px. The stored layout height stays as it was until
			// setText runs again.
			textSize = ActivityUtils.dpToPx(context, sizeDp);
			paint.setTextSize(textSize);
			invalidate();
		}
		catch (Exception e)
		{
		}
	}
	
	public void setExtraPadding(float padding)
	{
		// The padding is given in dp. It applies from the next setText or draw.
		maxWidth = ActivityUtils.getScreenWidth() - padding * SydalorApp.getInstance().getDensity();
	}
	
	public PointF getImageSize(String text)
	{
		PointF size = null;
		// A segment is a picture only when it starts with "http:". Its size comes from the "w|h"
		// after the last "?", with optional px, and is shown at 3 times: "?40px|20" gives 120×60.
		// Anything else gives 100×100.
		if (text.startsWith("http:"))
		{
			size = new PointF();
			String info = text.substring(text.lastIndexOf("?") + 1, text.length());
			String[] infoSegs = info.split("\\|");
			// 图片尺寸按3倍显示
			if (infoSegs.length == 2 && infoSegs[0].matches("\\d+(px)?") && infoSegs[1].matches("\\d+(px)?"))
			{
				size.x = Integer.valueOf(infoSegs[0].replace("px", "")) * 3;
				size.y = Integer.valueOf(infoSegs[1].replace("px", "")) * 3;
			}
			else
			{
				size.x = size.y = 100;
			}
			
			if (size.x > maxWidth)
			{
				// Pictures wider than the line are scaled down with their aspect kept: 600×300
				// with maxWidth 300 becomes 300×150.
				size.y = size.y * maxWidth / size.x;
				size.x = maxWidth;
			}
		}
		
		return size;
	}
	public String convertImageTags(String text)
	{
		try
		{
			String regex = "<\\s*img\\s+([^>]+)\\s*>";//通过正则匹配img标签
			Pattern tagPattern = Pattern.compile(regex);
			Matcher tagMatcher = tagPattern.matcher(text);
			while (tagMatcher.find())
			{
				String tag = tagMatcher.group();
				Pattern urlPattern = Pattern.compile("http:\"?(.*?)(\"|>|\\s+)");
				Matcher urlMatcher = urlPattern.matcher(tag);
				Pattern widthPattern = Pattern.compile("width=\"?(.*?)(\"|>|\\s+)");
				Matcher widthMatcher = widthPattern.matcher(tag);
				Pattern heightPattern = Pattern.compile("height=\"?(.*?)(\"|>|\\s+)");
				Matcher heightMatcher = heightPattern.matcher(tag);
				boolean found = false;
				String url = "", width = "", height = "";
				// A tag is converted only if it has a URL, a width and a height. Other img tags
				// are left in place, and setText's tag strip removes them.
				if (urlMatcher.find() && widthMatcher.find() && heightMatcher.find())
				{
					found = true;
					width = widthMatcher.group(1).replace("\"", "");
					width = width.replace("'", "");
					
					height = heightMatcher.group(1).replace("\"", "");
					height = height.replace("'", "");
					
					url = urlMatcher.group().replace("\"", "");
				}
				
				if (found)
				{
					url += "?" + width + "|" + height;
					// The tag becomes a marker-wrapped URL?width|height segment that getImageSize
					// can read. The matcher keeps scanning the text it was made from, so this
					// replacement does not disturb the loop.
					text = text.replace(tagMatcher.group(), "#&#" + url + "#&#");
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return text;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
