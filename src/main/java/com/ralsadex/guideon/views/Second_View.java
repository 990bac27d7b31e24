/*
 * Builds a grid of up to fifteen program tiles from one inflated layout and opens a detail screen
 * when a tile's picture is tapped. The constructor scales tile and logo sizes from design values
 * to the device. getSecond_View inflates the layout once and prepares the shared image options,
 * click listener and loading listener. InitAllViews then fills tile i from program i of the list
 * and starts picture and channel-logo loads through the ImageLoader singleton. The click listener
 * maps the tapped picture's id back to a list position and passes that program's ids to
 * DetailActivity.
 */
package com.ralsadex.guideon.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsadex.guideon.R;
import com.ralsadex.guideon.comm.DateFormat;
import com.ralsadex.guideon.comm.SystemParameter;
import com.ralsadex.guideon.imageloading.ImageLoadingListener;
import com.ralsadex.guideon.log.Debug;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Image;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;
import com.ralsadex.guideon.pad.DetailActivity;

import java.util.ArrayList;

public class Second_View{
	private final String Tag="Second_View";
	private Context context=null; 
	/**
	 * Resource ids of the fifteen tile titles. Entry i belongs to the program at list position i,
	 * and the three arrays below follow the same order, so the program list must hold no more than
	 * fifteen entries.
	 */
	private int[] title_tv_id={
			R.id.second_view_1_smalltitle_tv,
			R.id.second_view_2_smalltitle_tv,
			R.id.second_view_3_smalltitle_tv,
			R.id.second_view_4_smalltitle_tv,
			R.id.second_view_5_smalltitle_tv,
			R.id.second_view_6_smalltitle_tv,
			R.id.second_view_7_smalltitle_tv,
			R.id.second_view_8_smalltitle_tv,
			R.id.second_view_9_smalltitle_tv,
			R.id.second_view_10_smalltitle_tv,
			R.id.second_view_11_smalltitle_tv,
			R.id.second_view_12_smalltitle_tv,
			R.id.second_view_13_smalltitle_tv,
			R.id.second_view_14_smalltitle_tv,
			R.id.second_view_15_smalltitle_tv,
	};
	private int[] line_tv_id={
			R.id.second_view_1_smallline_tv,
			R.id.second_view_2_smallline_tv,
			R.id.second_view_3_smallline_tv,
			R.id.second_view_4_smallline_tv,
			R.id.second_view_5_smallline_tv,
			R.id.second_view_6_smallline_tv,
			R.id.second_view_7_smallline_tv,
			R.id.second_view_8_smallline_tv,
			R.id.second_view_9_smallline_tv,
			R.id.second_view_10_smallline_tv,
			R.id.second_view_11_smallline_tv,
			R.id.second_view_12_smallline_tv,
			R.id.second_view_13_smallline_tv,
			R.id.second_view_14_smallline_tv,
			R.id.second_view_15_smallline_tv,
	};
	private int[] pic_img_id={
			R.id.second_view_1_smallImg,
			R.id.second_view_2_smallImg,
			R.id.second_view_3_smallImg,
			R.id.second_view_4_smallImg,
			R.id.second_view_5_smallImg,
			R.id.second_view_6_smallImg,
			R.id.second_view_7_smallImg,
			R.id.second_view_8_smallImg,
			R.id.second_view_9_smallImg,
			R.id.second_view_10_smallImg,
			R.id.second_view_11_smallImg,
			R.id.second_view_12_smallImg,
			R.id.second_view_13_smallImg,
			R.id.second_view_14_smallImg,
			R.id.second_view_15_smallImg,
	};
	private int[] logo_img_id={
			R.id.second_view_1_smallLogo,
			R.id.second_view_2_smallLogo,
			R.id.second_view_3_smallLogo,
			R.id.second_view_4_smallLogo,
			R.id.second_view_5_smallLogo,
			R.id.second_view_6_smallLogo,
			R.id.second_view_7_smallLogo,
			R.id.second_view_8_smallLogo,
			R.id.second_view_9_smallLogo,
			R.id.second_view_10_smallLogo,
			R.id.second_view_11_smallLogo,
			R.id.second_view_12_smallLogo,
			R.id.second_view_13_smallLogo,
			R.id.second_view_14_smallLogo,
			R.id.second_view_15_smallLogo,
	};
	/**
	 * Views found for each program by InitAllViews, sized to the list so that index i matches list
	 * position i.
	 */
	private TextView[] titleView=null;
	private TextView[] lineView=null;
	private ImageView[] picView=null;
	private ImageView[] logoView=null;
	private RelativeLayout small_top_Rel=null;
	private RelativeLayout small_middle_Rel=null;
	private RelativeLayout small_bottom_Rel=null;
	private ArrayList<Program> list=new ArrayList<Program>();
	private MyClickListener listener=null;
	private DisplayImageOptions options;
	
	private ImageLoadingListener loadingListener=null;
	
	
	
	/**
	 * Tile and logo sizes for this device, computed once in the constructor from SystemParameter.
	 */
	private int bigWidth=0;
	private int bigHeight=0;
	private int smallWidth=0;
	private int smallHeight=0;
	private int smallLogoWidth=0;
	private int smallLogoHeight=0;
	
	/**
	 * Scratch layout params reused for every view whose size is set; each use reads that view's
	 * own params, edits them and sets them back.
	 */
	private ViewGroup.LayoutParams para=null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Position of the last tapped tile; it keeps its previous value when a tap matches no known
     * id.
     */
    private int click_index=0;
    private LayoutInflater inflater=null;
    private View view =null;

	
	public Second_View(Context context,ArrayList<Program> list){
		this.context=context;
		this.list=list;
		
		
		// Each size is the design size divided by the base screen size, times the device size,
		// divided by density. The float cast stops the first division from truncating to zero. For
		// example, a design width of 300 on a base of 1280, with a device width of 2560 and
		// density 2, gives 300/1280*2560/2 = 300.
		this.bigWidth=(int) ((float)SystemParameter.bigViewWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		this.bigHeight=(int) ((float)SystemParameter.bigViewHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		this.smallWidth=(int) ((float)SystemParameter.smallViewWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		this.smallHeight=(int) ((float)SystemParameter.smallViewHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
		this.smallLogoWidth=(int) ((float)SystemParameter.smallViewLogoWidth/SystemParameter.BaseWidth*SystemParameter.deviceWidth/SystemParameter.deviceDensity);
		this.smallLogoHeight=(int) ((float)SystemParameter.smallViewLogoHeight/SystemParameter.BaseHeight*SystemParameter.deviceHeight/SystemParameter.deviceDensity);
        
        Debug.log(Tag, "bigWidth="+bigWidth+"  bigHeight="+bigHeight+" smallWidth="+smallWidth+"  smallHeight="+smallHeight);
        
        Debug.log(Tag, "list.size()="+list.size());
		
	    
	}
	/**
	 * Creates the inflater on the first call and returns the same one afterwards, so the argument
	 * matters only on that first call.
	 */
	public LayoutInflater getLayoutInflater(Context context){
		if (inflater==null){
			inflater=LayoutInflater.from(context);
		}
		return inflater;
	}
	/**
	 * Inflates second_view once with no parent, so repeated getSecond_View calls reuse and refill
	 * the same view tree.
	 */
	public void getViewInflater(){
		if (view==null){
			view=getLayoutInflater(context).inflate(R.layout.second_view, null);
		}
	}
	/**
	 * Builds the options once: images are stretched to the view and decoded as RGB_565, cached in
	 * memory and on disk, and no_bg is shown while loading, on failure and for an empty URI.
	 */
	public void getDisplayImageOptions(){
		if (options==null){
		    options = new DisplayImageOptions.Builder()
		    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		    .showStubImage(R.drawable.no_bg)
			.showImageForEmptyUri(R.drawable.no_bg)
			.showImageOnFail(R.drawable.no_bg)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
	}
	/**
	 * The listener and image options must exist before InitAllViews runs, because it attaches the
	 * listener to every picture and passes the options to every load.
	 */
	public View getSecond_View(){
		getViewInflater();
		listener=new MyClickListener();
		getDisplayImageOptions();
		loadingListener=new ImageLoadingListener();
		
		InitAllViews(view);
		return view;
		
	}
	/**
	 * Sizes the three rows first. For each program it then finds the four views by position, makes
	 * them visible, sizes them, sets the title and starts the picture and logo loads; tiles beyond
	 * the list size keep the visibility the layout gives them.
	 */
	public void InitAllViews(View view){
		titleView=new TextView[list.size()];
		lineView=new TextView[list.size()];
		picView=new ImageView[list.size()];
		logoView=new ImageView[list.size()];
		
		
		
		small_top_Rel=(RelativeLayout) view.findViewById(R.id.second_view_top_rel);
		small_middle_Rel=(RelativeLayout) view.findViewById(R.id.second_view_middle_rel);
		small_bottom_Rel=(RelativeLayout) view.findViewById(R.id.second_view_bottom_rel);
		
		
		// Each row is as high as one small tile and as wide as its content.
		para=small_top_Rel.getLayoutParams();
		para.height=smallHeight;
		para.width=ViewGroup.LayoutParams.WRAP_CONTENT;
		small_top_Rel.setLayoutParams(para);
		
		
		para=small_middle_Rel.getLayoutParams();
		para.height=smallHeight;
		para.width=ViewGroup.LayoutParams.WRAP_CONTENT;
		small_middle_Rel.setLayoutParams(para);
		
		
		para=small_bottom_Rel.getLayoutParams();
		para.height=smallHeight;		
		para.width=ViewGroup.LayoutParams.WRAP_CONTENT;
		small_bottom_Rel.setLayoutParams(para);
		
		
		
		
		
		// An empty list leaves every tile as the layout defines it.
		for (int i=0;i<list.size();i++){
			
			{
				
			    String startTime=list.get(i).getStartTime();
	            String endTime=list.get(i).getEndTime();

	            titleView[i]=(TextView) view.findViewById(title_tv_id[i]);
				lineView[i]=(TextView) view.findViewById(line_tv_id[i]);
				picView[i]=(ImageView) view.findViewById(pic_img_id[i]);
				logoView[i]=(ImageView) view.findViewById(logo_img_id[i]);
				
				
				titleView[i].setVisibility(View.VISIBLE);
				lineView[i].setVisibility(View.VISIBLE);
				picView[i].setVisibility(View.VISIBLE);
				logoView[i].setVisibility(View.VISIBLE);

				

			
				picView[i].setOnClickListener(listener);
				
				titleView[i].setWidth(smallWidth);
				// The line's width comes from DateFormat.getLineWidth, given the program's start
				// and end times and the small tile width.
				lineView[i].setWidth(DateFormat.getLineWidth(startTime, endTime, smallWidth));
				para=picView[i].getLayoutParams();
				para.height=this.smallHeight;
				para.width=this.smallWidth;
				picView[i].setLayoutParams(para);
				para=logoView[i].getLayoutParams();
				para.height=this.smallLogoHeight;
				para.width=this.smallLogoWidth;
				logoView[i].setLayoutParams(para);
				titleView[i].setText(list.get(i).getProgramName());
				
				
				
				// the last non-empty image of a known size in the list is used
				String url="";
				// For an image vector of LARGE "a", SMALL "b", XLARGE "", the loop keeps "a",
				// replaces it with "b" and skips the empty XLARGE, so url is "b". Any other type
				// is ignored, and if nothing matches, url stays empty and no_bg is shown.
				if ((list.get(i)==null)||(list.get(i).getImgVector()==null));else{
					for (Image imgae:list.get(i).getImgVector()){
						if ("SMALL".equals(imgae.getType())){
							if ((imgae.getUrl()==null)||("".equals(imgae.getUrl())));else{
								url= imgae.getUrl();
							}
						}
						if ("MEDIUM".equals(imgae.getType())){
							if ((imgae.getUrl()==null)||("".equals(imgae.getUrl())));else{
								url= imgae.getUrl();
							}
						}
						if ("LARGE".equals(imgae.getType())){
							if ((imgae.getUrl()==null)||("".equals(imgae.getUrl())));else{
								url= imgae.getUrl();
							}
						}
						if ("XLARGE".equals(imgae.getType())){
							if ((imgae.getUrl()==null)||("".equals(imgae.getUrl())));else{
								url= imgae.getUrl();
							}
						}
						
					}
				}
				String logoUrl="";
		    	// With no logo vector, logoUrl stays empty and the logo view falls back to no_bg,
		    	// the same as a missing picture.
		    	if ((list.get(i).getChannelLogo()==null)){
					
				}else{
					// The last logo: the second of two, or the only one.
					logoUrl=list.get(i).getChannelLogo().lastElement().getUrl();
				}
				
				
				// Both loads run asynchronously through the shared ImageLoader and report to the
				// same loadingListener; each view shows the stub image until its bitmap arrives.
				imageLoader.displayImage(url, picView[i], options,loadingListener);
		    	imageLoader.displayImage(logoUrl, logoView[i], options,loadingListener);
			}	

			
		}
			
	}

	/**
	 * Attached only to picture views; it turns the tapped view back into a list position and opens
	 * DetailActivity for that program.
	 */
	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The first six ids are matched directly. Any other id is looked up in pic_img_id,
			// where the last matching index wins; for example, a tap on second_view_9_smallImg
			// falls to the default branch and is found at index 8.
			switch (v.getId()){
			case R.id.second_view_1_smallImg:
				click_index=0;
				break;
			case R.id.second_view_2_smallImg:
				click_index=1;
				break;
			case R.id.second_view_3_smallImg:
				click_index=2;
				break;
			case R.id.second_view_4_smallImg:
				click_index=3;
				break;
			case R.id.second_view_5_smallImg:
				click_index=4;
				break;
			case R.id.second_view_6_smallImg:
				click_index=5;
				break;
			default:
				for (int j=0;j<pic_img_id.length;j++){
					if (pic_img_id[j]==v.getId()){
						click_index=j;
					}
				}
				break;
			}
			// The program id, channel id and category travel under the keys programid, tvchannelid
			// and category.
			Intent intent =new Intent(context,DetailActivity.class);
			intent.putExtra("programid",list.get(click_index).getProgramId());
			intent.putExtra("tvchannelid",list.get(click_index).getChannelId());
			intent.putExtra("category",list.get(click_index).getProgramCategory());
			
			context.startActivity(intent);
			
		}
	}

	
}
