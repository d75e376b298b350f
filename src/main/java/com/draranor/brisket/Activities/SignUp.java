package com.draranor.brisket.Activities;

/**
 * Stand-in for creating an account, which the sign-in service would do and can't here: the same
 * screen as SignIn, so creating an account with a number signs in as that number.
 */
public class SignUp extends SignIn {
}
