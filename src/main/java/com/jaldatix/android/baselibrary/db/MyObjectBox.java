/*
 * Assembles the ObjectBox setup for this package's eleven entity types. builder() creates a
 * BoxStoreBuilder from a serialized model, then registers the generated info object (the classes
 * ending in an underscore) for each entity. getModel() describes each entity by numeric id and
 * long uid, and each property by id, uid, type code and flags. It also records the last-used
 * entity, index and relation ids, then serializes the whole model to bytes. These ids must agree
 * with the info classes: PendantBean_ uses entity id 7 and property ids 1 to 8, matching the
 * PendantBean block.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

  /**
   * Returns a fresh, unbuilt builder on each call, with the model bytes produced anew by
   * getModel() each time. The caller adds any further options and calls build.
   */
  public static BoxStoreBuilder builder() {
    BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
    // Registration follows alphabetical entity names, not numeric entity ids: TemporaryUserBean
    // has id 11 yet comes before UploadCacheBean with 9. Each info object registered here has an
    // entity block of the same name in getModel().
    builder.entity(BubbleBean_.__INSTANCE);
    builder.entity(CityEntity_.__INSTANCE);
    builder.entity(DBCacheBean_.__INSTANCE);
    builder.entity(GameDecoBean_.__INSTANCE);
    builder.entity(GameEmoticonBean_.__INSTANCE);
    builder.entity(GiftInventoryBean_.__INSTANCE);
    builder.entity(PendantBean_.__INSTANCE);
    builder.entity(StatisticsLogDBBean_.__INSTANCE);
    builder.entity(TemporaryUserBean_.__INSTANCE);
    builder.entity(UploadCacheBean_.__INSTANCE);
    builder.entity(UserBean_.__INSTANCE);
    return builder;
  }

  // Property types and flags are given as raw ObjectBox model values.
  private static byte[] getModel() {
    // Each entity block opens with entity(name), sets its id, uid and last property id, adds its
    // properties and ends with entityDone(). It is closed before the next entity() call reuses the
    // single entityBuilder variable.
    ModelBuilder modelBuilder = new ModelBuilder();
    // The last entity id and uid equal those of TemporaryUserBean, which holds the highest entity
    // id (11) among the blocks below.
    modelBuilder.lastEntityId(11, 1285635449294773821L);
    // Index 1 with this uid is the only index in the model, the one attached to DBCacheBean's key
    // property.
    modelBuilder.lastIndexId(1, 7355264000329723472L);
    // Zero for both id and uid, as no entity block below declares a relation.
    modelBuilder.lastRelationId(0, 0L);

    // BEGIN ENTITY BubbleBean
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BubbleBean");
    // The last property id and uid repeat those of the highest-numbered property, here description
    // (8). The same pairing holds in every block below, for example UserBean's 26 and wealthLabel.
    entityBuilder.id(1, 5091251781930970899L).lastPropertyId(8, 4459578424508835233L);
    // Each property call takes a name and a type code, then id(propertyId, uid). The id property
    // of most entities carries flags 129, while string properties such as the ones below carry no
    // flags.
    entityBuilder.property("id", 6)
        .id(1, 4952094935974964391L).flags(129);
    entityBuilder.property("name", 9)
        .id(2, 2551318214043747985L);
    entityBuilder.property("picUrl", 9)
        .id(3, 777284763438097360L);
    entityBuilder.property("demoPicUrl", 9)
        .id(4, 6110371916935421516L);
    entityBuilder.property("fileUrl", 9)
        .id(5, 6086338698700265757L);
    entityBuilder.property("fileMD5", 9)
        .id(6, 3940113916877000347L);
    entityBuilder.property("version", 9)
        .id(7, 6160568386669822518L);
    entityBuilder.property("description", 9)
        .id(8, 4459578424508835233L);
    entityBuilder.entityDone();
    // END ENTITY BubbleBean

  // BEGIN ENTITY CityEntity
    entityBuilder = modelBuilder.entity("CityEntity");
    entityBuilder.id(2, 8904628235274193822L).lastPropertyId(11, 8562514829117033277L);
    // Here "mid", not "id", carries flags 1 (ID; the NOT_NULL flag ObjectBox rejects on an ID is dropped). That is the
    // property StatisticsLogDBBean's info class marks as the id. "id" gets 4 like the other plain numbers.
    entityBuilder.property("mid", 6)
        .id(1, 6946783968075404593L).flags(1);
    entityBuilder.property("id", 6)
        .id(2, 9136609705443122541L).flags(4);
    entityBuilder.property("level", 5)
        .id(3, 7244274887891414369L).flags(4);
    entityBuilder.property("regionCode", 9)
        .id(4, 7219364980729283851L);
    entityBuilder.property("regionName", 9)
        .id(5, 4933543603786506418L);
    entityBuilder.property("parentId", 5)
        .id(6, 8952641836763082365L).flags(4);
    entityBuilder.property("longitude", 8)
        .id(7, 3283422044027954506L).flags(4);
    entityBuilder.property("latitude", 8)
        .id(8, 77166826179089547L).flags(4);
    entityBuilder.property("pinYin", 9)
        .id(9, 6015685797868791935L);
    entityBuilder.property("pinYinFirst", 9)
        .id(10, 8261133643234237623L);
    entityBuilder.property("regionFullName", 9)
        .id(11, 8562514829117033277L);
    entityBuilder.entityDone();
    // END ENTITY CityEntity

  // BEGIN ENTITY DBCacheBean
    entityBuilder = modelBuilder.entity("DBCacheBean");
    entityBuilder.id(3, 8064571238271747058L).lastPropertyId(3, 1458713400698789745L);
    // Entity flags 1 are set here and on StatisticsLogDBBean, TemporaryUserBean and
    // UploadCacheBean only; the other seven entity blocks set no entity flags.
    entityBuilder.flags(1);
    entityBuilder.property("id", 6)
        .id(1, 5166319291212390783L).flags(129);
    // key carries flags 2048 together with indexId(1, ...), the same index id and uid that
    // lastIndexId declares at the top.
    entityBuilder.property("key", 9)
        .id(2, 1840930800591736058L).flags(2048)
        .indexId(1, 7355264000329723472L);
    entityBuilder.property("value", 9)
        .id(3, 1458713400698789745L);
    entityBuilder.entityDone();
    // END ENTITY DBCacheBean

  // BEGIN ENTITY GameDecoBean
    entityBuilder = modelBuilder.entity("GameDecoBean");
    // GameDecoBean, GameEmoticonBean and PendantBean repeat BubbleBean's eight properties with the
    // same names, ids and type codes, differing only in their uids.
    entityBuilder.id(4, 2208917788310151032L).lastPropertyId(8, 7775336370547561446L);
    entityBuilder.property("id", 6)
        .id(1, 3822456287214838941L).flags(129);
    entityBuilder.property("name", 9)
        .id(2, 4653063782715672255L);
    entityBuilder.property("picUrl", 9)
        .id(3, 7452773443622381492L);
    entityBuilder.property("demoPicUrl", 9)
        .id(4, 4012563499138386394L);
    entityBuilder.property("fileUrl", 9)
        .id(5, 8008049886228146704L);
    entityBuilder.property("fileMD5", 9)
        .id(6, 7429619241938321196L);
    entityBuilder.property("version", 9)
        .id(7, 8319719530578054103L);
    entityBuilder.property("description", 9)
        .id(8, 7775336370547561446L);
    entityBuilder.entityDone();
    // END ENTITY GameDecoBean

  // BEGIN ENTITY GameEmoticonBean
    entityBuilder = modelBuilder.entity("GameEmoticonBean");
    entityBuilder.id(5, 4585734368056711828L).lastPropertyId(8, 4998927308824711133L);
    entityBuilder.property("id", 6)
        .id(1, 2949430522948837379L).flags(129);
    entityBuilder.property("name", 9)
        .id(2, 1217052838955573810L);
    entityBuilder.property("picUrl", 9)
        .id(3, 127178465962486940L);
    entityBuilder.property("demoPicUrl", 9)
        .id(4, 808169955570635165L);
    entityBuilder.property("fileUrl", 9)
        .id(5, 665439086795002219L);
    entityBuilder.property("fileMD5", 9)
        .id(6, 4074510072743851929L);
    entityBuilder.property("version", 9)
        .id(7, 954529993081180099L);
    entityBuilder.property("description", 9)
        .id(8, 4998927308824711133L);
    entityBuilder.entityDone();
    // END ENTITY GameEmoticonBean

  // BEGIN ENTITY GiftInventoryBean
    entityBuilder = modelBuilder.entity("GiftInventoryBean");
    // Resembles those entities, but has no demoPicUrl, stores version with type 5 and flags 4
    // instead of as text, and adds diamondPrice as property 8.
    entityBuilder.id(6, 798416876157624169L).lastPropertyId(8, 2350033131274163088L);
    entityBuilder.property("id", 6)
        .id(1, 4293052064667043620L).flags(129);
    entityBuilder.property("name", 9)
        .id(2, 4087153115133807677L);
    entityBuilder.property("picUrl", 9)
        .id(3, 7295741611549088335L);
    entityBuilder.property("fileUrl", 9)
        .id(4, 1715052624346302251L);
    entityBuilder.property("fileMD5", 9)
        .id(5, 368282499027867338L);
    entityBuilder.property("version", 5)
        .id(6, 3899985203581674410L).flags(4);
    entityBuilder.property("description", 9)
        .id(7, 9161321699656067373L);
    entityBuilder.property("diamondPrice", 5)
        .id(8, 2350033131274163088L).flags(4);
    entityBuilder.entityDone();
    // END ENTITY GiftInventoryBean

  // BEGIN ENTITY PendantBean
    entityBuilder = modelBuilder.entity("PendantBean");
    entityBuilder.id(7, 993780458769460151L).lastPropertyId(8, 3749370983148843332L);
    entityBuilder.property("id", 6)
        .id(1, 3284393206269915453L).flags(129);
    entityBuilder.property("name", 9)
        .id(2, 3958615906091091668L);
    entityBuilder.property("picUrl", 9)
        .id(3, 1007268013112149365L);
    entityBuilder.property("demoPicUrl", 9)
        .id(4, 6734691118814242781L);
    entityBuilder.property("fileUrl", 9)
        .id(5, 6724296307363462489L);
    entityBuilder.property("fileMD5", 9)
        .id(6, 2890728648723554700L);
    entityBuilder.property("version", 9)
        .id(7, 1205905870377057997L);
    entityBuilder.property("description", 9)
        .id(8, 3749370983148843332L);
    entityBuilder.entityDone();
    // END ENTITY PendantBean

  // BEGIN ENTITY StatisticsLogDBBean
    entityBuilder = modelBuilder.entity("StatisticsLogDBBean");
    // These five property ids are the ones StatisticsLogDBBean_ declares (1 to 5) and
    // StatisticsLogDBBeanCursor writes (2 to 5).
    entityBuilder.id(8, 7380643358297983621L).lastPropertyId(5, 2322419063192120006L);
    entityBuilder.flags(1);
    // Unlike the id of most entities, this id carries flags 1 instead of 129.
    entityBuilder.property("id", 6)
        .id(1, 4080104501032465316L).flags(1);
    entityBuilder.property("updateTime", 6)
        .id(2, 8060588669442961845L).flags(4);
    entityBuilder.property("logType", 5)
        .id(3, 3152300820412423238L).flags(4);
    entityBuilder.property("failedCount", 5)
        .id(4, 7127597608668263777L).flags(4);
    entityBuilder.property("data", 9)
        .id(5, 2322419063192120006L);
    entityBuilder.entityDone();
    // END ENTITY StatisticsLogDBBean

  // BEGIN ENTITY TemporaryUserBean
    entityBuilder = modelBuilder.entity("TemporaryUserBean");
    entityBuilder.id(11, 1285635449294773821L).lastPropertyId(3, 422843803543355252L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6)
        .id(1, 1346377662743802886L).flags(129);
    // userId and sendTimer carry flags 2, as do userLat, userLong, loginTime and logoutTime in
    // UserBean. The other non-id numeric properties in this model carry 4.
    entityBuilder.property("userId", 6)
        .id(2, 4475522062870661554L).flags(2);
    entityBuilder.property("sendTimer", 6)
        .id(3, 422843803543355252L).flags(2);
    entityBuilder.entityDone();
    // END ENTITY TemporaryUserBean

  // BEGIN ENTITY UploadCacheBean
    entityBuilder = modelBuilder.entity("UploadCacheBean");
    entityBuilder.id(9, 4559812844765241944L).lastPropertyId(4, 6748356607230249096L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6)
        .id(1, 5603330144165359394L).flags(129);
    entityBuilder.property("userId", 9)
        .id(2, 5595484180384120726L);
    entityBuilder.property("dbFileName", 9)
        .id(3, 6805274569530931243L);
    entityBuilder.property("url", 9)
        .id(4, 6748356607230249096L);
    entityBuilder.entityDone();
    // END ENTITY UploadCacheBean

  // BEGIN ENTITY UserBean
    entityBuilder = modelBuilder.entity("UserBean");
    // UserBean has no property named id; userId is its id property, with flags 129.
    entityBuilder.id(10, 7101253323260521412L).lastPropertyId(26, 8648574247160811926L);
    entityBuilder.property("userId", 6)
        .id(1, 7402719586626707553L).flags(129);
    entityBuilder.property("avatarUrl", 9)
        .id(2, 1395079617735747200L);
    entityBuilder.property("userName", 9)
        .id(3, 7887588660752385975L);
    entityBuilder.property("birthday", 9)
        .id(4, 676892542824212396L);
    entityBuilder.property("gender", 5)
        .id(5, 7717973246665051311L).flags(4);
    entityBuilder.property("bio", 9)
        .id(6, 6653496276826403395L);
    entityBuilder.property("zodiacName", 9)
        .id(7, 1541318843309590500L);
    entityBuilder.property("perfectInfo", 5)
        .id(8, 3489328532891702861L).flags(4);
    entityBuilder.property("photoUrls", 9)
        .id(9, 2033855907346008900L);
    entityBuilder.property("imToken", 9)
        .id(10, 8903268402082917639L);
    entityBuilder.property("phoneNumber", 9)
        .id(11, 7781227498742675800L);
    entityBuilder.property("genderUpdateNum", 5)
        .id(12, 8062521290685533458L).flags(4);
    entityBuilder.property("cityCode", 9)
        .id(13, 6301894060206600183L);
    entityBuilder.property("userLat", 8)
        .id(14, 3836355360490692105L).flags(2);
    entityBuilder.property("userLong", 8)
        .id(15, 184621028435354823L).flags(2);
    entityBuilder.property("userLevel", 5)
        .id(16, 5364876002958393338L).flags(4);
    entityBuilder.property("relationship", 5)
        .id(17, 3781234540348574198L).flags(4);
    entityBuilder.property("feedNumber", 5)
        .id(18, 3946141905892035317L).flags(4);
    entityBuilder.property("popularity", 5)
        .id(19, 7247795088607690595L).flags(4);
    entityBuilder.property("wealth", 5)
        .id(20, 4709611984842344866L).flags(4);
    entityBuilder.property("online", 5)
        .id(21, 5427056506328000338L).flags(4);
    entityBuilder.property("loginTime", 6)
        .id(22, 7598021363958188881L).flags(2);
    entityBuilder.property("logoutTime", 6)
        .id(23, 417920402168722899L).flags(2);
    // Property ids need not follow declaration order: popularityLabel (25) and wealthLabel (26)
    // come before decoMap (24). lastPropertyId still names 26, the highest id.
    entityBuilder.property("popularityLabel", 9)
        .id(25, 7163152132621064468L);
    entityBuilder.property("wealthLabel", 9)
        .id(26, 8648574247160811926L);
    entityBuilder.property("decoMap", 9)
        .id(24, 6160157640077742801L);
    entityBuilder.entityDone();
    // END ENTITY UserBean

    return modelBuilder.build();
  }
}
