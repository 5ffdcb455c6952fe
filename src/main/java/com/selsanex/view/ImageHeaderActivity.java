package com.selsanex.view;

/**
 * A top screen: its layout starts with the library's header image (@id/image_header).
 */
public abstract class ImageHeaderActivity extends DefaultMenuActivity {
}
