/*
 * Static helpers that configure a NearToolbar for an activity. setup clears the menu, shows the
 * given name as the subtitle, turns off centred titles and enables the up arrow when a support
 * action bar exists; setupDefault does the same with an empty subtitle. getInstance returns one
 * shared instance held by the nested Holder class.
 */
package com.nearme.widget;

import androidx.appcompat.app.AppCompatActivity;

import com.heytap.nearx.uikit.widget.NearToolbar;

/**
 * @desc  管理toolbar状态
 */
public final class ToolbarHelper {

    private ToolbarHelper(){

    }

    public static ToolbarHelper getInstance(){
        return Holder.getInstance();
    }

    public static void setup(AppCompatActivity context, NearToolbar toolbar, String name){
        toolbar.getMenu().clear();
        toolbar.setSubtitle(name);
        toolbar.setIsTitleCenterStyle(false);
        if(context.getSupportActionBar() != null){
            context.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public static void setupDefault(AppCompatActivity context, NearToolbar toolbar){
        setup(context, toolbar, "");
    }

    /**
     * Holder类,实现单例模式的延迟加载
     *
     */
    public static final class Holder{

        /**
         * Created when Holder is first loaded, which happens on the first getInstance call.
         */
        private static final ToolbarHelper instance = new ToolbarHelper();

        public static ToolbarHelper getInstance(){
            return instance;
        }

    }
}
