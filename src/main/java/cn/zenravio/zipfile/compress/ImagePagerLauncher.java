/*
 * Opens ImagePagerActivity, always passing a URL list under "image_urls" and the start position
 * under "image_index". The variants differ in how they build that list: a caller list as is, one
 * URL, one URL rewritten by type, or a caller list with the index looked up from a URL. The last
 * three catch any exception, so a failed launch does not propagate.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.liji.imagezoom.activity.ImagePagerActivity;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerLauncher {
    public static void startImagePager(Context context, int position, List<String> imageUrls) {
        final Intent intent = new Intent(context, ImagePagerActivity.class);
        // The cast requires the caller's list to be an ArrayList; any other List type throws
        // ClassCastException here.
        intent.putStringArrayListExtra("image_urls", (ArrayList<String>) imageUrls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    public static void startSingleImage(Context context,String imageUrl){
        try{
            // Empty or null URLs start nothing.
            if(!TextUtils.isEmpty(imageUrl)){
                final Intent intent = new Intent(context, ImagePagerActivity.class);
                List<String> imageUrls = new ArrayList<>();
                imageUrls.add(imageUrl);
                intent.putStringArrayListExtra("image_urls", (ArrayList<String>) imageUrls);
                intent.putExtra("image_index", 0);
                context.startActivity(intent);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    public static void startImageByType(Context context,String imageUrl,int t){
        try{
            if(!TextUtils.isEmpty(imageUrl)){
                final Intent intent = new Intent(context, ImagePagerActivity.class);
                List<String> imageUrls = new ArrayList<>();
                if(t == 0){
                    if(imageUrl.contains("storage")){
                        imageUrls.add(ImageDownloader.Scheme.FILE.wrap(imageUrl));
                    }else{
                        imageUrls.add(imageUrl);
                    }
                }else if(t == 1){
                    imageUrls.add("drawable://"+imageUrl);
                }else{
                    imageUrls.add(imageUrl);
                }

                intent.putStringArrayListExtra("image_urls", (ArrayList<String>) imageUrls);
                intent.putExtra("image_index", 0);
                context.startActivity(intent);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    public static void startImagePagerAt(Context context,String imageUrl,List<String> imageUrls){
        try{
            // indexOf gives -1 when the URL is not in the list, and that -1 is sent as the start
            // index as is.
            int pos = imageUrls.indexOf(imageUrl);
            final Intent intent = new Intent(context, ImagePagerActivity.class);
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) imageUrls);
            intent.putExtra("image_index", pos);
            context.startActivity(intent);
        }catch(Exception e){
            e.getMessage();
        }
    }
}
