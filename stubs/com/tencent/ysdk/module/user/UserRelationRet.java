package com.tencent.ysdk.module.user;

/**
 * Stand-in for the platform SDK (YSDK), which is not part of this project: a relation (friends) query result.
 */
public class UserRelationRet {
    public int flag;
}
