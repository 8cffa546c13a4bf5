/*
 * Declares the Kodein modules that register each feature's remote data source and repository as
 * container-wide singletons, so callers can retrieve a ready repository by its type. Each named
 * module either hands its builder to an init function or binds inline. The init functions bind a
 * data source built from a container-provided dependency, then a repository built from that data
 * source. The JvmName and JvmMultifileClass annotations merge these top-level declarations into
 * the JVM class RepositoryModelKt, and every other file using that name must also be marked
 * multifile.
 */
@file:JvmName("RepositoryModelKt")
@file:JvmMultifileClass

package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.repository.FeedRepository
import com.jaldatix.android.commonlibrary.repository.FlippedRepository
import com.jaldatix.android.commonlibrary.repository.FollowRepository
import com.jaldatix.android.commonlibrary.repository.GameCocosRepository
import com.jaldatix.android.commonlibrary.repository.GameRepository
import com.jaldatix.android.commonlibrary.repository.InventoryRepository
import com.jaldatix.android.commonlibrary.repository.MallRepository
import com.jaldatix.android.commonlibrary.repository.MissionRepository
import com.jaldatix.android.commonlibrary.repository.UserLikeRepository
import com.jaldatix.android.commonlibrary.repository.VersionRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FeedRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FlippedRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FollowRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.GameCocosRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.GameRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.InventoryRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MallRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MissionRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.UserRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.VersionRemoteDataSource
import com.jaldatix.android.component_user.repository.UserRepository
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

// Module
const val TAG_KODEIN_MODULE_REPOSITORY_FEED = "feedRepositoryModel"
/**
 * Each tag only labels one Kodein.Module below; bindings inside the modules are still looked up by
 * type, not by these strings.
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

/**
 * Wrapping feedRepositoryModelInit lets the same bindings be added either by importing this named
 * module or by calling the init function on another builder.
 */
val feedRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_FEED) {
    feedRepositoryModelInit(this)
}

/**
 * topicRepositoryModelInit receives this module's builder, so whatever it binds becomes part of
 * this module.
 */
val topicRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_TOPIC) {
    topicRepositoryModelInit(this)
}

val flippedRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_FLIPPED) {
    flippedRepositoryModelInit(this)
}

/**
 * Unlike the other wrappers, this one adds a binding after its init call. Kodein rejects a second
 * binding for the same type unless overriding is allowed, so the init function and this block must
 * not both bind UserLikeRepository.
 */
val userLikeRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_USERLIKE) {
    userLikeRepositoryModelInit(this)
    // instance() takes its type from UserLikeRepository's constructor parameter and runs only when
    // the repository is first requested.
    bind<UserLikeRepository>() with singleton {
        UserLikeRepository(instance())
    }
}

val followRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_REPOSITORY_FOLLOW) {
    followRepositoryModelInit(this)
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

/**
 * Binds inline rather than through an init function, so these two bindings are registered only
 * when this module is imported.
 */
val ccGameRepositoryModel = Kodein.Module(TAG_KODEIN_MODULE_CCGAME) {
    // GameCocosRemoteDataSource takes no constructor arguments, so unlike the other data sources
    // it needs nothing from the container.
    bind<GameCocosRemoteDataSource>() with singleton {
        GameCocosRemoteDataSource()
    }

    bind<GameCocosRepository>() with singleton {
        GameCocosRepository(instance<GameCocosRemoteDataSource>())
    }
}

/**
 * with(builder) makes the builder the receiver for bind. Both singletons are created lazily on
 * first retrieval and then shared for the container's lifetime, so FeedRepository and any direct
 * user of FeedRemoteDataSource see the same object.
 */
internal fun feedRepositoryModelInit(builder: Kodein.Builder) = with(builder) {
    // instance<IRepositoryManager>() is resolved when the data source is first built, not when the
    // module is imported. A missing IRepositoryManager binding therefore surfaces only at that
    // moment.
    bind<FeedRemoteDataSource>() with singleton { FeedRemoteDataSource(instance<IRepositoryManager>()) }
    bind<FeedRepository>() with singleton { FeedRepository(instance<FeedRemoteDataSource>()) }
}

/**
 * Same two-step wiring as the feed module: the repository singleton pulls in the data source
 * singleton, which pulls in IRepositoryManager on first use.
 */
internal fun flippedRepositoryModelInit(builder: Kodein.Builder) = with(builder) {
    bind<FlippedRemoteDataSource>() with singleton { FlippedRemoteDataSource(instance<IRepositoryManager>()) }
    bind<FlippedRepository>() with singleton { FlippedRepository(instance<FlippedRemoteDataSource>()) }
}

internal fun followRepositoryModelInit(builder: Kodein.Builder) = with(builder) {
    bind<FollowRemoteDataSource>() with singleton { FollowRemoteDataSource(instance<IRepositoryManager>())}
    bind<FollowRepository>() with singleton { FollowRepository(instance<FollowRemoteDataSource>()) }
}

internal fun gameRepositoryModelInit(builder: Kodein.Builder) = with(builder) {
    bind<GameRemoteDataSource>() with singleton { GameRemoteDataSource(instance<IRepositoryManager>()) }

    bind<GameRepository>() with singleton { GameRepository(instance<GameRemoteDataSource>()) }
}

internal fun inventoryRepositoryModelInit(builder: Kodein.Builder) = with(builder) {
    // instance() with no type argument takes its type from the InventoryRemoteDataSource
    // constructor parameter, so changing that parameter's type changes which binding is requested.
    bind<InventoryRemoteDataSource>() with singleton { InventoryRemoteDataSource(instance()) }

    bind<InventoryRepository>() with singleton { InventoryRepository(instance<InventoryRemoteDataSource>()) }
}

/**
 * Requesting MallRepository first builds MallRemoteDataSource, so the first retrieval pays for
 * both objects.
 */
internal fun mallRepositoryModelInit(builder: Kodein.Builder) = with(builder) {
    bind<MallRemoteDataSource>() with singleton {
        MallRemoteDataSource(instance<IRepositoryManager>())
    }
    bind<MallRepository>() with singleton {
        MallRepository(instance<MallRemoteDataSource>())
    }
}

internal fun missionRepositoryModelInit(builder: Kodein.Builder) = with(builder) {
    bind<MissionRemoteDataSource>() with singleton {
        MissionRemoteDataSource(instance<IRepositoryManager>())
    }
    bind<MissionRepository>() with singleton {
        MissionRepository(instance<MissionRemoteDataSource>())
    }
}

internal fun userRepositoryModelInit(builder: Kodein.Builder) = with(builder) {
    bind<UserRemoteDataSource>() with singleton {
        // The data source and UserRepository both infer their dependency types from their own
        // constructors.
        UserRemoteDataSource(instance())
    }
    bind<UserRepository>() with singleton {
        // UserRepository comes from component_user, so its constructor alone decides which bound
        // type it consumes.
        UserRepository(instance())
    }
}

internal fun versionRepositoryModelInit(builder: Kodein.Builder) = with(builder) {
    bind<VersionRemoteDataSource>() with singleton {
        VersionRemoteDataSource(instance())
    }
    bind<VersionRepository>() with singleton {
        // Lookup by an inferred type fails at first retrieval if nothing in the container is bound
        // to exactly that type.
        VersionRepository(instance())
    }
}
