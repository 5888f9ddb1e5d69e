package com.synoza.utils

import d2.a_2

/**
 * Declares no members; all behaviour comes from a_2.
 */
class Glide: a_2()
