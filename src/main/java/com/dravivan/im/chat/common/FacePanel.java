/*
 * Builds its own views into the panel it is given: a grid taking the remaining height, above a row
 * of square tabs with one tab per emotion set from EmotionManager. show swaps the grid's column
 * count, adapter and click listener together, so the listener always matches the adapter. The GIF
 * listener is kept in a field so every GIF set shown later reuses it. A static set installs its
 * own listener, which edits the text.
 */
package com.dravivan.im.chat.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravivan.commonlibs.emoji.EmotionManager;
import com.dravivan.commonlibs.emoji.EmotionUtil;
import com.dravivan.commonlibs.emoji.GifEmotion;
import com.dravivan.commonlibs.emoji.IEmotion;
import com.dravivan.commonlibs.emoji.StaticEmotion;
import com.dravivan.sdklib.yueyunsdk.utils.YResource;

import java.util.List;

/**
 * Emotion panel of the chat input: a grid of the chosen emotion set and a tab row with one
 * icon per set (EmotionManager). A static emotion goes into the input as its keyword; a GIF
 * emotion goes to the item click listener, which sends it.
 */
public class FacePanel {

    private static final int STATIC_COLUMNS = 7;
    private static final int GIF_COLUMNS = 4;

    private Context context;
    private EditText editText;
    private GridView grid;
    /**
     * Drives all sizes: tabs are an eighth of it, static cells a seventh and GIF cells a quarter.
     */
    private final int screenWidth;
    private AdapterView.OnItemClickListener gifClickListener;

    public FacePanel(Context context, View panelView, EditText editText, int screenWidth) {
        this.context = context;
        this.editText = editText;
        this.screenWidth = screenWidth;
        // panelView must be a ViewGroup or this cast throws.
        ViewGroup panel = (ViewGroup) panelView;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        grid = new GridView(context);
        grid.setGravity(Gravity.CENTER);
        box.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        box.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final List<IEmotion> emotions = EmotionManager.getGiflist();
        for (final IEmotion emotion : emotions) {
            ImageView tab = new ImageView(context);
            tab.setImageResource(emotion.getFaceIconId());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(emotion);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(screenWidth / 8, screenWidth / 8));
        }
        if (!emotions.isEmpty()) {
            // The first set is shown at once; with no sets the grid stays empty.
            show(emotions.get(0));
        }
    }

    private void show(IEmotion emotion) {
        if (emotion instanceof GifEmotion) {
            GifEmotion gif = (GifEmotion) emotion;
            grid.setNumColumns(GIF_COLUMNS);
            grid.setAdapter(new GifFaceAdapter(gif.getVid(),
                    context.getResources().getStringArray(gif.getKeyArrayResId()), screenWidth / GIF_COLUMNS));
            // May be null until setOnItemClickListener runs, in which case GIF clicks do nothing.
            grid.setOnItemClickListener(gifClickListener);
        } else if (emotion instanceof StaticEmotion) {
            final StaticEmotion st = (StaticEmotion) emotion;
            // Only the first key array is used.
            final String[] keys = context.getResources().getStringArray(st.getEmotionKeyIds().get(0));
            grid.setNumColumns(STATIC_COLUMNS);
            // Caps the count at the shorter of images and keys so keys[position] in the click
            // handler never goes past either.
            grid.setAdapter(new StaticFaceAdapter(st, Math.min(st.getEmotionCount(), keys.length),
                    screenWidth / STATIC_COLUMNS));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    insertKeyword(keys[position]);
                }
            });
        }
    }

    private void insertKeyword(String keyword) {
        // getSelectionStart is -1 when the field has no cursor, so the keyword then goes at the
        // start.
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, keyword);
        String text = editText.getText().toString();
        // Re-renders the whole text through EmotionUtil, which replaces the content and resets the
        // cursor, hence the setSelection below.
        editText.setText(EmotionUtil.createRichText(text, context, (int) editText.getTextSize()));
        // Puts the cursor after the keyword: a cursor at 2 and a 6-character keyword give 8,
        // clamped to the new text length.
        editText.setSelection(Math.min(start + keyword.length(), editText.getText().length()));
    }

    /** Listener for clicks on GIF emotions; its adapter is a GifFaceAdapter. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.gifClickListener = listener;
        // Installed now only while a GIF set is showing, so a static grid keeps its insert
        // listener.
        if (grid.getAdapter() instanceof GifFaceAdapter) {
            grid.setOnItemClickListener(listener);
        }
    }

    /**
     * Call only when the panel is finished with, since insertKeyword reads editText, which this
     * clears.
     */
    public void release() {
        grid.setAdapter(null);
        gifClickListener = null;
        editText = null;
    }

    /**
     * Reuses convertView when it is already an ImageView and sets a square size each time, so
     * recycled cells match the current set.
     */
    private ImageView cell(View convertView, int size, int res) {
        ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        iv.setLayoutParams(new AdapterView.LayoutParams(size, size));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageResource(res);
        return iv;
    }

    private class StaticFaceAdapter extends BaseAdapter {
        private final StaticEmotion emotion;
        private final int count;
        private final int size;

        StaticFaceAdapter(StaticEmotion emotion, int count, int size) {
            this.emotion = emotion;
            this.count = count;
            this.size = size;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Items are drawable ids counted up from getStartId, so the set's images must have
            // consecutive ids.
            return emotion.getStartId() + position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return cell(convertView, size, emotion.getStartId() + position);
        }
    }

    /** The GIF emotions of one pack: items are their names, getvId the pack id. */
    public class GifFaceAdapter extends BaseAdapter {
        private final int vId;
        private final String[] names;
        private final int size;

        GifFaceAdapter(int vId, String[] names, int size) {
            this.vId = vId;
            this.names = names;
            this.size = size;
        }

        public int getvId() {
            return vId;
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Looks the drawable up by the name at this position.
            return cell(convertView, size, YResource.getDrawableId(names[position]));
        }
    }
}
