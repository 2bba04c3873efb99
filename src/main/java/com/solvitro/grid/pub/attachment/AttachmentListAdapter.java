/*
 * A list adapter that renders each attachment path as a row with a thumbnail, a shortened name,
 * the size and, when editable, a delete button. Videos get a 320x240 frame plus a play icon,
 * images are loaded by ImageLoaderUtils from a file URI, and audio, HTML, text and other files get
 * fixed drawables. The list it holds is the one passed to setAttachmentList, so removing a row
 * through the confirmation dialog changes the caller's list directly before redrawing.
 */
package com.solvitro.grid.pub.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

//对应attachment_item_view
public class AttachmentListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty and is replaced, not copied, by setAttachmentList.
     */
    private ArrayList<String> attachmentList = new ArrayList();
    private LinearLayout attachmentLinearLayout;
    private boolean isEditable;

    private Context mContext;


    public AttachmentListAdapter(LinearLayout attachmentLinearLayout, Context mContext, boolean iseditable) {
        this.attachmentLinearLayout = attachmentLinearLayout;
        this.mContext = mContext;
        this.isEditable = iseditable;
        // The inflater is built from the application context, while the dialogs and the image
        // loading use mContext.
        this.inflater = LayoutInflater.from(mContext.getApplicationContext());
    }

    public ArrayList<String> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(ArrayList<String> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public int getCount() {
        return this.attachmentList.size();
    }

    /**
     * Appends and redraws at once; the path also lands in whatever list was last set.
     */
    public void addPhoto(String loadImage) {
        this.attachmentList.add(loadImage);
        notifyDataSetChanged();
    }


    public Object getItem(int arg0) {

        return this.attachmentList.get(arg0);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        String fileUrl = "";
        if( (attachmentList != null) && (attachmentList.size() > 0)){
            fileUrl = attachmentList.get(position);
        }

        // A new row view is inflated on every call, so convertView is not reused.
        View itemView = inflater.inflate(R.layout.attachment_item_view, null);
        ViewHolder holder = initHolder(itemView);

        if (MediaFile.isVideoFileType(fileUrl)) {
            //视频类型
            Bitmap originalImage = AttachmentThumbnail.getVidioBitmap(fileUrl, 320, 240, MediaStore.Video.Thumbnails.MINI_KIND);

            if (originalImage != null)
                holder.image.setImageBitmap(originalImage);

            holder.playButton.setVisibility(View.VISIBLE);
        } else {
            holder.playButton.setVisibility(View.GONE);
            ImageLoaderUtils imageLoaderUtils = new ImageLoaderUtils(mContext);
            if (MediaFile.isImageFileType(fileUrl)) {

                imageLoaderUtils.displayImage("file:///" + fileUrl, holder.image);

            } else {
                //音乐 小说 和其它文件
                Bitmap originalImage;
                // Audio gets the music icon, HTML and text get the book icon, and anything else
                // gets the unknown icon.
                if (MediaFile.isAudioFileType(fileUrl)) {
                    originalImage = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.market_music);
                } else if (MediaFile.isHtmlFileType(fileUrl)) {
                    originalImage = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.market_book);
                } else if (MediaFile.isTextFileType(fileUrl)) {
                    originalImage = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.market_book);
                } else {
                    originalImage = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.market_unknow);
                }
                holder.image.setImageBitmap(originalImage);
            }

        }

        String fileNameString = MediaConstants.getFileName(fileUrl);
        holder.name.setText(getRealFileName(fileNameString));
        holder.size.setText(MediaConstants.getFileSize(fileUrl));

        // 是否可编辑
        if (isEditable) {
            holder.deleteImage.setVisibility(View.VISIBLE);
        } else {
            holder.deleteImage.setVisibility(View.GONE);
        }

        // 删除点击事件
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Asks for confirmation before removing; position is the one captured when this
                // row was built, and the removal shifts later items down before the list redraws.
                MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                        .title(R.string.delete_hint)
                        .positiveText(R.string.makesure)
                        .negativeText(android.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                attachmentList.remove(position);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                            }
                        }).build();

                dialog.show();
            }
        });

        // Replaces the ViewHolder tag set in initHolder with the row position.
        itemView.setTag(position);
        return itemView;

    }

    // 获得真实名称
    private String getRealFileName(String fileName) {
        // Drops the first 14 characters of names longer than 14; e.g. a 20-character name keeps
        // its last 6, while names of 14 or fewer are shown whole.
        String fileNameString = fileName;
        if (fileName.length() > 14)
            fileNameString = fileName.substring(14);
        return fileNameString;
    }

    private static class ViewHolder {
        public TextView name;
        public ImageView image;
        public ImageView playButton;
        public TextView size;
        public ImageView deleteImage;
    }

    /**
     * Looks up the five row views once and tags the row with the holder.
     */
    private ViewHolder initHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.name = ((TextView) convertView.findViewById(R.id.multimedia_item_name));
        holder.image = ((ImageView) convertView.findViewById(R.id.multimedia_item_imageView));
        holder.playButton = ((ImageView) convertView.findViewById(R.id.multimedia_item_playButton));
        holder.size = ((TextView) convertView.findViewById(R.id.multimedia_item_size));
        holder.deleteImage = ((ImageView) convertView.findViewById(R.id.multimedia_item_deleteimage));

        convertView.setTag(holder);

        return holder;
    }

}
