/*
 * Serves fixed choice data: a nested region tree read once through FileUtil from china_area.json,
 * and hard-coded lists for income, education, occupation, personal tags and hobbies.
 * getAddressList parses the file on its first call, caches the top-level list and indexes the
 * levels by value into child maps. getAreaString relies on that index to turn up to three keys
 * into labels. The other getters build a new list on each call.
 */
package com.dradebex.utils;

import com.google.gson.Gson;
import com.dradebex.app.IMApplication;
import com.dradebex.beans.AddressBean;
import com.dradebex.beans.AddressBean.Children;
import com.dradebex.beans.CardBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseDataUtil {

    /**
     * Cached top-level entries; null until the first getAddressList call, after which every call
     * returns this same list.
     */
    private static ArrayList<Children> addressList;
    /**
     * Top-level entries keyed by their value; filled only by getAddressList, so getAreaString
     * finds nothing before that has run.
     */
    private static Map<String,Children> addressMap=new ConcurrentHashMap<>();

    /**
     * 获取地址列表
     * @return
     */
    public static ArrayList<Children> getAddressList() {
        if (addressList != null) {

            return addressList;
        }
        // Only reached on the first call; the JSON text comes back as a string that Gson maps onto
        // AddressBean, whose children form the top level.
        String cityJson = FileUtil.writeCityJson(IMApplication.getContext(), "china_area.json");
        Gson gson = new Gson();
        AddressBean addressBean = gson.fromJson(cityJson, AddressBean.class);
        addressList = addressBean.getChildren();

        // Builds the lookups: top-level entries go into addressMap, and each entry of the first
        // three levels gets a map of its children keyed by value, while fourth-level entries get
        // no map. Entries sharing a value within one level overwrite each other in the map but
        // stay in the list.
        for (int i = 0; i < addressList.size(); i++) {
            //国家
            Children countryChild = addressList.get(i);
            addressMap.put(countryChild.getValue(),countryChild);
            //国家下面的所有省份
            ArrayList<Children> provinceChild = countryChild.getChild();
            Map<String,Children> provinceChildMap = new ConcurrentHashMap<>();
            for (int m = 0; m < provinceChild.size(); m++) {
                //省份
                Children provincelist = provinceChild.get(m);
                provinceChildMap.put(provincelist.getValue(),provincelist);
                //省份里面的所有城市
                ArrayList<Children> citylist = provincelist.getChild();
                Map<String,Children> cityChildMap = new ConcurrentHashMap<>();
                // Child lists of second- and third-level entries may be null; such entries still
                // get an empty map, so getAreaString's lookups on them return null rather than
                // failing.
                if (citylist != null) {
                    for (int j = 0; j < citylist.size(); j++) {
                        Children cityname = citylist.get(j);
                        cityChildMap.put(cityname.getValue(),cityname);
                        //城市里面的区
                        ArrayList<Children> district = cityname.getChild();
                        Map<String,Children> districtMap = new ConcurrentHashMap<>();
                        if (district != null) {
                            for (int index = 0; index < district.size(); index++) {
                                //区名
                                Children childa = district.get(index);
                                districtMap.put(childa.getValue(),childa);

                            }
                        }
                        cityname.setChildMap(districtMap);
                    }
                }
                provincelist.setChildMap(cityChildMap);
            }
            countryChild.setChildMap(provinceChildMap);
        }

        return addressList;
    }

    /**
     * Joins the labels found for the given keys, each preceded by a space, stopping at the first
     * null key or unknown entry. Example: known country and province keys with labels A and B and
     * a null city key give " A B" with a leading space; an unknown country key gives an empty
     * result.
     */
    public static String getAreaString(String countryKey,String provinceKey,String cityKey){
        String result="";
        if(countryKey!=null){

            Children country = addressMap.get(countryKey);
            if(country!=null){
               result=result+" "+country.getLabel();
            }
            if(country!=null&&provinceKey!=null){
          // Every entry in addressMap received a child map in getAddressList, so this lookup has a
          // map to read.
          Children province = (Children) country.getChildMap().get(provinceKey);
          if(province!=null){
              result=result+" "+province.getLabel();
          }
                if(province!=null&&cityKey!=null){
                 Children city = (Children) province.getChildMap().get(cityKey);
                 if(city!=null){
                     result=result+" "+city.getLabel();
                 }
                }
            }


        }
        return result;
    }

    /**
     * 获取收入数据
     * @return
     */
    public static List<CardBean> getIncome() {
        // Seven income bands from low to high; a new list each call, so callers may change it
        // freely.
        List<CardBean> income = new ArrayList<>();
        income.add(new CardBean("5万以下"));
        income.add(new CardBean("5～10万"));
        income.add(new CardBean("10～20万"));
        income.add(new CardBean("20～30万"));
        income.add(new CardBean("30～50万"));
        income.add(new CardBean("50～100万"));
        income.add(new CardBean("100万以上"));
        return income;
    }
    /**
     * 获取学历数据
     * @return
     */
    public static List<CardBean> getEducation() {
        // Five education levels from lowest to highest.
        List<CardBean> education = new ArrayList<>();
        education.add(new CardBean("专科以下"));
        education.add(new CardBean("专科"));
        education.add(new CardBean("本科"));
        education.add(new CardBean("硕士"));
        education.add(new CardBean("博士"));
        return education;
    }

    /**
     * 获取职业数据
     * @return
     */
    public static List<CardBean> getOccupation() {
        // Ten top-level categories; their order must match the ten sublists from
        // getOccupationItem, which are paired with them by index.
        List<CardBean> occupation = new ArrayList<>();
        occupation.add(new CardBean("信息技术"));
        occupation.add(new CardBean("金融保险"));
        occupation.add(new CardBean("商业服务"));
        occupation.add(new CardBean("工程制造"));
        occupation.add(new CardBean("交通运输"));
        occupation.add(new CardBean("文化传媒"));
        occupation.add(new CardBean("娱乐体育"));
        occupation.add(new CardBean("公共事业"));
        occupation.add(new CardBean("学生"));
        occupation.add(new CardBean("其他"));

        return occupation;
    }
    /**
     * 获取二级职业数据
     * @return
     */
    public static List<List<CardBean>> getOccupationItem() {
        // Sublist i holds the choices for entry i of getOccupation: index 8 is 学生 with the single
        // choice 学生, and index 9 is 其他 with 其他. Adding or reordering a category needs the same
        // change in both methods.
        List<List<CardBean>>  data=new ArrayList<>();
        List<CardBean> occupation1 = new ArrayList<>();
        occupation1.add(new CardBean("互联网"));
        occupation1.add(new CardBean("IT"));
        occupation1.add(new CardBean("通讯"));
        occupation1.add(new CardBean("电信运营"));
        occupation1.add(new CardBean("网络游戏"));
        List<CardBean> occupation2 = new ArrayList<>();
        occupation2.add(new CardBean("投资"));
        occupation2.add(new CardBean("股票/基金"));
        occupation2.add(new CardBean("保险"));
        occupation2.add(new CardBean("银行"));
        occupation2.add(new CardBean("信托/担保"));
        List<CardBean> occupation3 = new ArrayList<>();
        occupation3.add(new CardBean("咨询"));
        occupation3.add(new CardBean("个体经营"));
        occupation3.add(new CardBean("美容美发"));
        occupation3.add(new CardBean("旅游"));
        occupation3.add(new CardBean("酒店餐饮"));
        occupation3.add(new CardBean("休闲娱乐"));
        occupation3.add(new CardBean("贸易"));
        occupation3.add(new CardBean("汽车"));
        occupation3.add(new CardBean("房地产"));
        occupation3.add(new CardBean("物业管理"));
        occupation3.add(new CardBean("装修/装潢"));
        List<CardBean> occupation4 = new ArrayList<>();
        occupation4.add(new CardBean("土木工程"));
        occupation4.add(new CardBean("机械制造"));
        occupation4.add(new CardBean("电子"));
        occupation4.add(new CardBean("生物制药"));
        occupation4.add(new CardBean("食品"));
        occupation4.add(new CardBean("服装"));
        occupation4.add(new CardBean("能源"));
        List<CardBean> occupation5 = new ArrayList<>();
        occupation5.add(new CardBean("航空"));
        occupation5.add(new CardBean("铁路"));
        occupation5.add(new CardBean("航运/船舶"));
        occupation5.add(new CardBean("公共交通"));
        occupation5.add(new CardBean("物流运输"));
        List<CardBean> occupation6 = new ArrayList<>();
        occupation6.add(new CardBean("媒体出版"));
        occupation6.add(new CardBean("设计"));
        occupation6.add(new CardBean("文化创意"));
        occupation6.add(new CardBean("广告创意"));
        occupation6.add(new CardBean("动漫"));
        occupation6.add(new CardBean("公关/会展"));
        occupation6.add(new CardBean("摄影"));
        List<CardBean> occupation7 = new ArrayList<>();
        occupation7.add(new CardBean("影视"));
        occupation7.add(new CardBean("运动体育"));
        occupation7.add(new CardBean("音乐"));
        occupation7.add(new CardBean("模特"));
        List<CardBean> occupation8 = new ArrayList<>();
        occupation8.add(new CardBean("医疗"));
        occupation8.add(new CardBean("法律"));
        occupation8.add(new CardBean("教育"));
        occupation8.add(new CardBean("政府机关"));
        occupation8.add(new CardBean("科研"));
        occupation8.add(new CardBean("公益"));
        List<CardBean> occupation9 = new ArrayList<>();
        occupation9.add(new CardBean("学生"));
        List<CardBean> occupation10 = new ArrayList<>();
        occupation10.add(new CardBean("其他"));
        data.add(occupation1);
        data.add(occupation2);
        data.add(occupation3);
        data.add(occupation4);
        data.add(occupation5);
        data.add(occupation6);
        data.add(occupation7);
        data.add(occupation8);
        data.add(occupation9);
        data.add(occupation10);
        return data;

    }
    /**
     * 获取标签数据
     * @return
     */
    public static List<String> getMyLabel() {
        // Double-brace initialization: an anonymous ArrayList subclass whose instance initializer
        // adds the 31 tags. Each call creates a new list, and since it is built in a static method
        // it holds no outer instance.
        List<String> mine = new ArrayList<String>() {
            {
                add("暖男");
                add("单身狗");
                add("阳光");
                add("幽默风趣");
                add("专一");
                add("闷骚");
                add("靠谱");
                add("吃货");
                add("讲义气");
                add("感性");
                add("敢爱敢恨");
                add("理性");
                add("逗逼");
                add("大叔");
                add("宅");
                add("选择恐惧症");
                add("理想主义");
                add("内向");
                add("文艺");
                add("声控");
                add("热血");
                add("天然呆");
                add("强迫症");
                add("霸道");
                add("高冷");
                add("小清新");
                add("萌萌哒");
                add("小鲜肉");
                add("中二");
                add("手控");
                add("叛逆");
            }
        };

        return mine;
    }

    /**
     * 获取爱好数据
     * @return
     */
    public static List<String> getHobbyLabel() {
        // Same pattern with 26 hobby entries; callers get a fresh, mutable list each time.
        List<String> hobby = new ArrayList<String>() {
            {
                add("看电影");
                add("听歌");
                add("旅行");
                add("健身");
                add("玩游戏");
                add("睡觉");
                add("王者荣耀");
                add("汽车");
                add("篮球");
                add("爬山");
                add("读书");
                add("追剧");
                add("买买买");
                add("摄影");
                add("逛街");
                add("角色扮演");
                add("烹饪");
                add("k歌");
                add("萌宠");
                add("小说");
                add("足球");
                add("骑行");
                add("无辣不欢");
                add("数码产品");
                add("绘画");
                add("动漫");
            }
        };


        return hobby;
    }

}
