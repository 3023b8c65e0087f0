package com.lorvelia.adapter;

/**
 * 回答对话列表的适配器。对话界面（AskAnswer_Activity）只声明了这个类型的字段，
 * 没有创建它：对话的每一行都在界面里直接生成
 */
public class AnwserAdapter {
}
