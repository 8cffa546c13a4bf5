/*
 * An empty TypeReference subclass that captures IRepositoryManager as a Kodein type token.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.baselibrary.integration.IRepositoryManager

import org.kodein.di.TypeReference

class IRepositoryManagerInstanceType : TypeReference<IRepositoryManager>() {}
