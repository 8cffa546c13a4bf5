package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.repository.CommentRepository
import com.jaldatix.android.commonlibrary.repository.GameCocosRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.CommentRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.GameCocosRemoteDataSource
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Each module hands its own builder to an init function, so the bindings that function declares
 * land in this module and are imported with it.
 */
val feedRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_FEED) {
    feedRepositoryModelInit(this)
}

val topicRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_TOPIC) {
    topicRepositoryModelInit(this)
}

/**
 * Bindings are resolved lazily, so the data source may be bound before or after the repository. A
 * singleton is built once per Kodein container, on first retrieval.
 */
val commentRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_COMMENT) {
    bind<CommentRemoteDataSource>() with singleton {
        // IRepositoryManager must be bound by another module in the same container, or retrieving
        // this data source fails with a not-found error.
        CommentRemoteDataSource(instance<IRepositoryManager>())
    }

    bind<CommentRepository>() with singleton {
        CommentRepository(instance<CommentRemoteDataSource>())
    }
}

val flippedRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_FLIPPED) {
    flippedRepositoryModelInit(this)
}

val csRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_CS) {
    csRepositoryModelInit(this)
}

val userLikeRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_USERLIKE) {
    userLikeRepositoryModelInit(this)
}

val followRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_FOLLOW) {
    followRepositoryModelInit(this)
}

val feedCommRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_FEED_COMM) {
    feedCommRepositoryModelInit(this)
}

val inventoryRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_INVENTORY) {
    inventoryRepositoryModelInit(this)
}

val payMentRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_PAYMENT) {
    payMentRepositoryModelInit(this)
}

val missionRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_MISSION) {
    missionRepositoryModelInit(this)
}

val gameRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_GAME) {
    gameRepositoryModelInit(this)
}

val signInRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_SIGNIN) {
    signInRepositoryModelInit(this)
}

val userRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_USER) {
    userRepositoryModelInit(this)
}

val mallRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_MALL) {
    mallRepositoryModelInit(this)
}

val versionRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_VERSION) {
    versionRepositoryModelInit(this)
}

val ccGameRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_CCGAME) {
    // This data source takes no arguments, so this module needs nothing else bound in order to
    // resolve.
    bind<GameCocosRemoteDataSource>() with singleton {
        GameCocosRemoteDataSource()
    }

    bind<GameCocosRepository>() with singleton {
        GameCocosRepository(instance<GameCocosRemoteDataSource>())
    }
}

// Module
const val TAG_KODEIN_MODULE_REPOSITORY_FEED = "feedRepositoryModel"
/**
 * Module names must stay unique, since Kodein refuses to import two modules with the same name
 * into one container.
 */
const val TAG_KODEIN_MODULE_REPOSITORY_TOPIC = "topicRepositoryModel"
const val TAG_KODEIN_MODULE_REPOSITORY_COMMENT = "commentRepositoryModel"

const val TAG_KODEIN_MODULE_REPOSITORY_MALL = "mallRepositoryModel"
const val TAG_KODEIN_MODULE_REPOSITORY_FLIPPED = "flippedRepositoryModel"
const val TAG_KODEIN_MODULE_REPOSITORY_CS = "csRepositoryModel"
const val TAG_KODEIN_MODULE_REPOSITORY_USERLIKE = "userLikeRepositoryModel"
const val TAG_KODEIN_MODULE_REPOSITORY_FOLLOW = "followRepositoryModel"
const val TAG_KODEIN_MODULE_REPOSITORY_FEED_COMM = "feedCommRepositoryModel"
const val TAG_KODEIN_MODULE_REPOSITORY_INVENTORY = "inventoryRepositoryModel"
const val TAG_KODEIN_MODULE_REPOSITORY_PAYMENT = "paymentRepositoryModel"
const val TAG_KODEIN_MODULE_REPOSITORY_MISSION = "missionRepositoryModel"
const val TAG_KODEIN_MODULE_REPOSITORY_GAME = "gameRepositoryModel"
const val TAG_KODEIN_MODULE_REPOSITORY_SIGNIN = "signInRepositoryModel"
const val TAG_KODEIN_MODULE_REPOSITORY_USER = "userRepositoryModel"

const val TAG_KODEIN_MODULE_CCGAME = "ccGameRepositoryModel"
const val TAG_KODEIN_MODULE_VERSION = "versionRepositoryModel"
