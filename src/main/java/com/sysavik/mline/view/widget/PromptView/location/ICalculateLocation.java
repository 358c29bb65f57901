package com.sysavik.mline.view.widget.PromptView.location;

import android.view.View;

/**
 * A interface to return the final coordinate to display the prompt view.
 * We can rewrite this interface to calculate coordinate to place prompt
 * view.
 **/
public interface ICalculateLocation {

    /**
     *
     * @param promptLocation The location of prompting.
     * @param anchor The view need to prompt.
     * @return An array include corrected coordinate, the length of array is 2.
     */
    int[] calculate(int[] promptLocation, View promptView, View anchor);

}
