/*
 * Subclassing Kodein's TypeReference keeps PersonalPageActivity as a type token for dependency
 * bindings.
 */
package com.jaldatix.android.component_user.ui.activity.info

import org.kodein.di.TypeReference

class PersonalPageActivityBindRef : TypeReference<PersonalPageActivity>()
