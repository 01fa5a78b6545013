/*
 * Builds a share sheet as a LinearLayout that places itself in a full-width AlertDialog and shows
 * it as soon as it is constructed. Four share icons each pass a label to Trace.show, tapping the
 * background dismisses the dialog, and clicks from other views go to an optional
 * PopViewOnClickListener. During setup, create2DCode renders a fixed text as a 300 by 300 QR
 * bitmap for the logo view. createImg2DCode instead draws the app logo over the centre of a QR
 * code and saves the result.
 */
package com.quarilor.mkt.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quarilor.mkt.R;
import com.quarilor.mkt.utilities.FileUtils;
import com.quarilor.mkt.utilities.ImageUtil;
import com.quarilor.mkt.utilities.Trace;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class ShareDialog extends LinearLayout implements View.OnClickListener {
	private AlertDialog theDialog;
	private Context context;
	private RelativeLayout dialog_share_re_bg;
	private ImageView share_qq;
	private ImageView share_qq_zone;
	private ImageView share_weixin;
	private ImageView share_weixin_friend;
	private ImageView dialog_share_logo;
	private PopViewOnClickListener popViewOnClickListener;
	public void setPopViewOnClickListener(PopViewOnClickListener popViewOnClickListener) {
		this.popViewOnClickListener = popViewOnClickListener;
	}
	public interface PopViewOnClickListener {
		public void onClick(View v);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_qq:
			Trace.show(context, "QQ分享");
			break;
		case R.id.share_weixin:
			Trace.show(context, "微信分享");
			break;
		case R.id.share_weixin_friend:
			Trace.show(context, "朋友圈分享");
			break;
		case R.id.share_qq_zone:
			Trace.show(context, "QQ空间分享");
			break;
		case R.id.dialog_share_re_bg:
			closeDialog();
			break;
		// Reached for ids other than the five handled above; such clicks go to the outside
		// listener if one is set.
		default:
			if (popViewOnClickListener != null) {
				popViewOnClickListener.onClick(v);
			}
			break;
		}
	}
	public ShareDialog(Context context, Activity activity, AttributeSet attrs) {
		super(context, attrs);
		initView(context,activity);
	}
	
	public ShareDialog(Context context, Activity activity) {
		super(context);
		initView(context,activity);
	}
	private void initView(Context context,Activity activity){
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.dialog_share, this);
		share_qq= (ImageView) this.findViewById(R.id.share_qq);
		share_qq_zone= (ImageView) this.findViewById(R.id.share_qq_zone);
		share_weixin= (ImageView) this.findViewById(R.id.share_weixin);
		share_weixin_friend= (ImageView) this.findViewById(R.id.share_weixin_friend);
		dialog_share_logo=(ImageView) findViewById(R.id.dialog_share_logo);
		share_qq.setOnClickListener(this);
		share_qq_zone.setOnClickListener(this);
		share_weixin.setOnClickListener(this);
		share_weixin_friend.setOnClickListener(this);
		
		dialog_share_re_bg=(RelativeLayout) findViewById(R.id.dialog_share_re_bg);
		dialog_share_re_bg.setOnClickListener(this);
		// The FullScreenDialog style and the popuStyle window animation decide how the sheet looks
		// and slides in.
		theDialog=new AlertDialog.Builder(context,R.style.FullScreenDialog).create();
		theDialog.setCanceledOnTouchOutside(true);

		Window window = theDialog.getWindow();
		window.setWindowAnimations(R.style.popuStyle);
		
		WindowManager.LayoutParams params=window.getAttributes();
		
		params.x=0;
		// Sets x to 0 and y to the display height in pixels on the window attributes before the
		// dialog is shown.
		params.y=activity.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		theDialog.show();
		// The content is set only after show, so this view replaces the layout the AlertDialog
		// installs when shown.
		theDialog.getWindow().setContentView(this);
		// Width is the display width in pixels; height fills the window.
		theDialog.getWindow().setLayout(activity.getWindow().getWindowManager().getDefaultDisplay().getWidth(), LayoutParams.MATCH_PARENT);
		// If encoding fails, the trace is printed and the logo view keeps whatever image the
		// layout gave it.
		try {
			dialog_share_logo.setImageBitmap(create2DCode("你好，测试下载地址"));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Centres the logo by subtracting half of each size from half of the code's size, e.g. a
	 * 300-pixel code with a 60-pixel logo puts its left edge at 150 - 30 = 120.
	 */
	public Bitmap createImg2DCode(String contentString) throws WriterException{

		// 生成二维码

		Bitmap qrCodeBitmap = ImageUtil.createQRCode(contentString, 300);

		// 创建一个中心图片

		Bitmap logoBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);

		// 创建一个新的混合两张图片后的Bitmap

		Bitmap bitmap = Bitmap.createBitmap(qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight(), qrCodeBitmap.getConfig());

		// 创建一个新的画布

		Canvas canvas = new Canvas(bitmap);

		// 先将二维码画上去

		canvas.drawBitmap(qrCodeBitmap, 0, 0, null);

		// 计算两张图片的居中点

		canvas.drawBitmap(logoBmp, qrCodeBitmap.getWidth() / 2 - logoBmp.getWidth() / 2, qrCodeBitmap.getHeight() / 2 - logoBmp.getHeight() / 2, null);

		// Writes the combined image as temp.png under FileUtils.FOLDER_BASE before returning it.
		ImageUtil.saveToLocal(bitmap, FileUtils.FOLDER_BASE, "temp.png");

		return bitmap;
	}
	
	public Bitmap create2DCode(String content) throws WriterException {
        final int WIDTH = 300;//宽
        final int HEIGHT = 300;//高
        BitMatrix matrix = new MultiFormatWriter().encode(
                content,
                BarcodeFormat.QR_CODE, WIDTH, HEIGHT);
        // The real size is read from the matrix, and each cell maps to one pixel.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Cell (x, y) goes to index y * width + x, e.g. (5, 2) in a 300-wide code is 605.
                // Unset cells stay 0, which is fully transparent in ARGB.
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = Color.BLACK;
                }
            }
        }
        // ARGB_8888 keeps the alpha channel, so the unset cells stay transparent behind the black
        // modules.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }
	public void closeDialog(){
		// Dismisses the dialog if one exists; closing by tapping the background also comes here.
		if (theDialog!=null) {
			theDialog.dismiss();
		}
	}
}
