/*
 * Click listener that takes the head-image fragment back by calling its navigateBack when the
 * picture is tapped.
 */
package com.melvitia.iBeauty.saloners.ui;

import android.view.View;

class HeadImgClickListener implements View.OnClickListener
{
  final ShowHeadImgFragment fragment;

  HeadImgClickListener(ShowHeadImgFragment fragment)
  {
    super();

    this.fragment = fragment;
  }

  public void onClick(View view)
  {
    fragment.navigateBack();
  }
}
