package com.Project.abbbconline.util;

import android.content.Context;

/**
 * Image loader the list adapters hold for their rows. The rows load their images through AQuery,
 * so it keeps only the Context it is made with.
 */
public class ImageLoader {
	Context mctx;

	public ImageLoader(Context ctx) {
		this.mctx = ctx;
	}
}
