/*
 * Holds the server endpoint addresses and related web pages as compile-time strings. Most
 * endpoints are BASE_URL joined with a path, and because both parts are const, the joined strings
 * are fixed at compile time. Callers use these strings as they are or extend them with path
 * segments or query parameters, so the last characters of each value matter.
 */
package com.dradebex.constant

class NetConstant{
    companion object{
        /**
         * Ends with a slash, and every path added to it starts without one, so joins never double
         * or drop a separator; keep the trailing slash if the host or version changes.
         */
        const val BASE_URL = "https://api.app.example/v2/"

        /**
         * For example, token becomes the BASE_URL value followed by pns/api/token, with a single
         * slash between the version and the path.
         */
        const val token = BASE_URL + "pns/api/token"


        const val user_fans = BASE_URL + "community/ucenter/followers"
        const val user_follow = BASE_URL + "community/ucenter/following"
        const val user_perfect = BASE_URL + "community/ucenter/anchors/perfect"
        const val gift = BASE_URL + "mall/gift"
        const val wallet = BASE_URL + "mall/wallet"
        const val wallet_exp = BASE_URL + "mall/wallet/exp"
        /**
         * Unlike the other endpoints, this points at an external IP lookup service and already
         * carries its key as a query parameter, so any further parameters must be joined with an
         * ampersand.
         */
        const val ip_location: String = "https://restapi.amap.com/v3/ip?key=YOUR_AMAP_KEY"
        /**
         * Web pages such as this one sit on a different host from BASE_URL and are not built from
         * it.
         */
        const val serPrivacy = "https://www.app.example/agreement/userPrivacy.html"
        const val bills = BASE_URL + "mall/bills"
        const val real_anchor = BASE_URL + "community/ucenter/real/anchor"
        const val set_anchor = BASE_URL + "community/ucenter/set/anchor"
        const val consume_gift = BASE_URL + "mall/consume/gift"
        const val cancel_account = BASE_URL + "community/ucenter/cancel/account"


        const val get_users = BASE_URL + "community/ucenter/users/common"
        const val relation = BASE_URL + "community/ucenter/relation"
        /**
         * Ends in a slash, so the caller appends one more path segment to name the target; the
         * unfollow endpoint below follows the same rule.
         */
        const val follow = BASE_URL + "community/ucenter/follow/user/"
        const val unfollow = BASE_URL + "community/ucenter/unfollow/user/"
        const val real_token = BASE_URL + "community/ucenter/real/token"
        const val real_result = BASE_URL + "community/ucenter/real/result"
        const val real_status = BASE_URL + "community/ucenter/real/status"
        const val real_faces = BASE_URL + "community/ucenter/real/compare/faces"
        const val video_search = BASE_URL + "community/video/search"
        const val anchors_search = BASE_URL + "community/ucenter/anchors/search"
        const val anchors_video = BASE_URL + "community/ucenter/anchors/videoset"
        const val anchors_audio = BASE_URL + "community/ucenter/anchors/audioset"

        const val user = BASE_URL + "community/ucenter/user"
        const val user_visitors = BASE_URL + "community/ucenter/visitors"
        const val alipay_cancel = BASE_URL + "community/ucenter/third/auth/cancel"
        const val login = BASE_URL + "community/ucenter"
        const val daily = BASE_URL + "community/daily"
        const val daily_preview = BASE_URL + "community/daily/preview"
        const val daily_perfect = BASE_URL + "community/daily/perfect"
        const val auto = BASE_URL + "community/ucenter/auto"
        const val incomes = BASE_URL + "mall/incomes"
        const val fate_today = BASE_URL+"community/fate/today"
        const val boys = BASE_URL+"community/boys"
        const val im_online = BASE_URL+"community/im/online"
        const val media_start = BASE_URL+"mall/consume/media/start"
        const val media_verify = BASE_URL+"mall/consume/media/verify"
        const val media_end = BASE_URL+"mall/consume/media/end"
        const val comment = BASE_URL+"community/comment"
        const val comment_daily = BASE_URL + "community/comment/daily"
        const val msg_comment = BASE_URL + "community/msg/comment"
        const val msg_common = BASE_URL + "community/msg/common"
        const val unread_count = BASE_URL + "community/msg/unread/count"
        const val view = BASE_URL + "community/view"
        const val view_not = BASE_URL+ "community/view/not"
        const val config = BASE_URL+"community/config"

        const val sendSms = BASE_URL + "community/ucenter/sms"
        const val third_auth = BASE_URL + "community/ucenter/third/auth"
        /**
         * Already holds a query string, so extra parameters must start with an ampersand rather
         * than a question mark.
         */
        const val trade_amounts = BASE_URL+"mall/trade/amounts?platform=1"
        const val recharge = BASE_URL + "mall/trade/recharge"
        const val withdraw = BASE_URL + "mall/trade/withdraw"
        const val withdraw_amounts = BASE_URL + "mall/trade/withdraw/amounts"
        const val update_userinfo = BASE_URL + "community/ucenter/user/info"
        const val topic = BASE_URL +"community/topic"
        const val topic_hot = BASE_URL +"community/topic/hot"
        const val topic_rank = BASE_URL +"community/topic/rank"
        const val distribution_banners = BASE_URL +"mall/distribution/banners"
        const val distribution = BASE_URL +"mall/distribution"
        const val media_per = BASE_URL +"mall/consume/media/per"
        const val report = BASE_URL +"community/report"
        const val suggest = BASE_URL +"community/suggest"
        const val praise_daily = BASE_URL +"community/praise/daily"
        const val praise_msg = BASE_URL +"community/msg/praise/daily"
        const val praise_video = BASE_URL +"community/msg/praise/video"
        const val video_praise = BASE_URL +"community/praise/video"
        const val task = BASE_URL+"mall/task"
        const val video = BASE_URL + "community/video"
        const val video_perfect = BASE_URL + "community/video/perfect"

        const val pageSize = 20 // 每页数量

        const val rechargeAgreement = "https://www.app.example/agreement/rechargeAgreement.html"
        /**
         * Ends with a question mark, so callers append query parameters straight after it and join
         * them with ampersands.
         */
        const val shareBaseUrl: String = "https://www.app.example/share/share.html?"

        /**
         * Agreement pages are full addresses independent of BASE_URL, so changing the API host
         * leaves them unchanged.
         */
        const val agreement: String = "https://www.app.example/agreement/agreement.html"
        const val withdrawAgreement: String = "https://www.app.example/agreement/withdrawAgreement.html"

    }
}
