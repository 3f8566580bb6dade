package com.mivorio.dev704511.app896898;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(f_2 builder) {
        // Decodes with full ARGB_8888 colour, at the cost of more memory per bitmap.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
