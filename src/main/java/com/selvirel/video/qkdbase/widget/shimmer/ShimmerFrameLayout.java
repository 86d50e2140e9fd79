package com.selvirel.video.qkdbase.widget.shimmer;

public class ShimmerFrameLayout {
}
