/*
 * Sorting with this puts the larger floorPrice first, because b is compared to a, which reverses
 * the natural order.
 */
package app.config

import com.example.ad_lib.sdk.bean.SplashIdBean

// Highest floor price first
class SplashIdComparator : Comparator<SplashIdBean> {
    override fun compare(a: SplashIdBean, b: SplashIdBean): Int = b.floorPrice.compareTo(a.floorPrice)
}
