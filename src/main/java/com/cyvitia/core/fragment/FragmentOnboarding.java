/*
 * createArguments packs three resource ids into a Bundle, and onCreateView inflates the page
 * layout and binds those ids to its image, caption and description views.
 */
package com.cyvitia.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.R;

/**
 * One static "about" page of the start-up pager: an image, a title and a description.
 */
public class FragmentOnboarding extends BaseFragment {

    /**
     * Each argument must be a resource id: a drawable for the image and strings for the title and
     * description, since they are set by id, not as text.
     */
    public static Bundle createArguments(int imageId, int titleId, int descriptionId) {
        Bundle args = new Bundle();
        args.putInt("arg_image", imageId);
        args.putInt("arg_title", titleId);
        args.putInt("arg_description", descriptionId);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_onboarding, container, false);
        Bundle args = getArguments();
        // Without arguments the page keeps whatever the inflated layout shows.
        if (args != null) {
            ((ImageView) root.findViewById(R.id.imageViewOnboarding)).setImageResource(args.getInt("arg_image"));
            ((TextView) root.findViewById(R.id.textViewCaption)).setText(args.getInt("arg_title"));
            ((TextView) root.findViewById(R.id.textViewDescription)).setText(args.getInt("arg_description"));
        }
        return root;
    }
}
