// Stand-in for the KJChat emoji panel (org.kymjs.chat.adapter.FaceCategroyAdapter, the library's own
// spelling), which is not published. Only the members the app calls; the pages are built in code.
package org.kymjs.chat.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.kymjs.chat.OnOperationListener;
import org.kymjs.chat.bean.Emojicon;
import org.kymjs.chat.bean.Faceicon;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pages of the face panel: first tabCount emoji pages, then one page per category, a category
 * being a folder of face images. Picks and the delete key go to the operation listener.
 */
public class FaceCategroyAdapter extends FragmentStatePagerAdapter {

    private final int tabCount;
    private final List<String> categories = new ArrayList<>();
    private OnOperationListener listener;

    public FaceCategroyAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    public void refreshData(List<String> datas) {
        categories.clear();
        if (datas != null) {
            categories.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabCount + categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < tabCount ? PageFragment.emojis().get(0) : new File(categories.get(position - tabCount)).getName();
    }

    @Override
    public Fragment getItem(int position) {
        PageFragment page = new PageFragment();
        Bundle args = new Bundle();
        if (position >= tabCount) {
            args.putString(PageFragment.ARG_FOLDER, categories.get(position - tabCount));
        }
        page.setArguments(args);
        page.listener = listener;
        return page;
    }

    /** One page: the emoji grid with a delete key, or the images of one category folder. */
    public static class PageFragment extends Fragment {
        static final String ARG_FOLDER = "folder";
        private static final String DELETE_KEY = "\u232B";

        OnOperationListener listener;

        static List<String> emojis() {
            List<String> list = new ArrayList<>();
            for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
                list.add(new String(Character.toChars(codePoint)));
            }
            return list;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final Context context = inflater.getContext();
            final String folder = getArguments() == null ? null : getArguments().getString(ARG_FOLDER);
            final List<String> items = new ArrayList<>();
            if (folder == null) {
                items.addAll(emojis());
                items.add(DELETE_KEY);
            } else {
                File[] files = new File(folder).listFiles();
                if (files != null) {
                    Arrays.sort(files);
                    for (File file : files) {
                        String name = file.getName().toLowerCase();
                        if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".gif")) {
                            items.add(file.getAbsolutePath());
                        }
                    }
                }
            }
            GridView grid = new GridView(context);
            grid.setNumColumns(folder == null ? 7 : 4);
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return items.size();
                }

                @Override
                public Object getItem(int position) {
                    return items.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (folder != null) {
                        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                        image.setImageURI(Uri.fromFile(new File(items.get(position))));
                        return image;
                    }
                    TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                    cell.setGravity(Gravity.CENTER);
                    cell.setTextSize(24);
                    cell.setText(items.get(position));
                    return cell;
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener == null) {
                        return;
                    }
                    String item = items.get(position);
                    if (folder != null) {
                        listener.selectedFace(new Faceicon(item));
                    } else if (DELETE_KEY.equals(item)) {
                        listener.selectedBackSpace(new Emojicon(item));
                    } else {
                        listener.selectedEmoji(new Emojicon(item));
                    }
                }
            });
            return grid;
        }
    }
}
