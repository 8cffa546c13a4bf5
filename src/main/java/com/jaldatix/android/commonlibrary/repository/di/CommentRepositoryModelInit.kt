/*
 * Registers CommentDataSource and CommentRepository as Kodein singletons; the repository receives
 * the data source, which needs an IRepositoryManager bound by another module in the same
 * container.
 */
package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.repository.CommentRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.CommentDataSource
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val commentRepositoryModel = Kodein.Module(name = "commentRepositoryModel") {
  CommentRepositoryModelInit(this)
}



/**
 * The object is itself the builder function, implemented by delegating to this lambda, so the
 * module body just forwards to it.
 */
internal object CommentRepositoryModelInit : (Kodein.Builder) -> Unit by ({
  it.bind<CommentDataSource>() with it.singleton { CommentDataSource(instance<IRepositoryManager>()) }
  it.bind<CommentRepository>() with it.singleton { CommentRepository(instance<CommentDataSource>()) }
})
