/*
 * Fixed list of eight shop thumbnail addresses, looked up by index.
 */
package com.nortarex.plug.common.util;

/**
 * 商城商品缩略图地址
 */
public class ImageUrl {

    /**
     * The array is public and not final, so any class can replace it or change its entries; valid
     * indexes run from 0 to 7.
     */
    public static String[] imageThumbs = new String[] {
            "http://www.cms-host.example/shop/thumbs/1.png",
            "http://www.cms-host.example/shop/thumbs/2.png",
            "http://www.cms-host.example/shop/thumbs/3.png",
            "http://www.cms-host.example/shop/thumbs/4.png",
            "http://www.cms-host.example/shop/thumbs/5.png",
            "http://www.cms-host.example/shop/thumbs/6.png",
            "http://www.cms-host.example/shop/thumbs/7.png",
            "http://www.cms-host.example/shop/thumbs/8.png"
    };
}
